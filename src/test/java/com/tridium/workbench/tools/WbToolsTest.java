package com.tridium.workbench.tools;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.license.BLicensePlatformService;
import com.tridium.platform.ui.license.BLicensePlatformServicePlugin;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.ui.BOptionDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WbToolsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** Manage Credentials lists the hosts kept in the store under the user's home; its remove button forgets the selected one. */
  @Test
  public void manageCredentialsRemovesTheSelectedHost() throws Exception
  {
    // Points user.home at the temporary folder so the tool reads the store written below; the
    // previous value is put back in finally.
    String oldHome = System.setProperty("user.home", home.getRoot().getPath());
    try
    {
      File store = new File(home.getRoot(), ".workbench/credentials.properties");
      store.getParentFile().mkdirs();
      // Properties syntax: "\:" escapes the colon, so the keys load as "plant1:4911" and
      // "plant2:4911". ISO-8859-1 is the encoding Properties.load(InputStream) reads.
      Files.write(store.toPath(), "plant1\\:4911=operator\nplant2\\:4911=admin\n".getBytes(StandardCharsets.ISO_8859_1));
      List<Object> shown = new ArrayList<>();
      // Runs when the dialog shows. It records the first row before the removal and the row count
      // after it.
      DialogAnswers.install().then(s ->
      {
        BTable table = DialogAnswers.find((BComplex)s, BTable.class).get(0);
        shown.add(table.getModel().getValueAt(0, 0) + "=" + table.getModel().getValueAt(0, 1));
        table.getSelection().select(0);
        for (BButton b : DialogAnswers.find((BComplex)s, BButton.class))
          if (b.getCommand() != null && b.getCommand().getLabel().equals("credentials.remove")) b.invokeAction();
        shown.add(table.getModel().getRowCount());
      });
      new BManageCredentialsTool().invoke(new BWbShell());

      // The first row shows plant1 with its user, and one row is left once it is removed.
      assertEquals("[plant1:4911=operator, 1]", shown.toString());
      Properties kept = new Properties();
      // Reloads the file so the removal is proven to be written to disk, not only dropped from the
      // table.
      try (InputStream in = new FileInputStream(store)) { kept.load(in); }
      assertNull(kept.getProperty("plant1:4911"));
      assertEquals("admin", kept.getProperty("plant2:4911"));
    }
    finally
    {
      System.setProperty("user.home", oldHome);
    }
  }

  /** The time zone viewer tool opens its view in the shell: every zone of the database, and the offset and daylight rules of the zone selected. */
  @Test
  public void timeZoneViewerShowsTheSelectedZonesRules() throws Exception
  {
    BWbShell shell = new BWbShell();
    ((BWbTool)BOrd.make("tool:workbench:TimeZoneViewerTool").get()).invoke(shell);
    BTimeZoneViewer view = (BTimeZoneViewer)shell.getActiveView();
    // One row for each zone ID the JVM knows.
    assertEquals(java.util.TimeZone.getAvailableIDs().length, view.zones.getRowCount());

    int row = 0;
    while (!"America/New_York".equals(view.zones.getValueAt(row, 0))) ++row;
    // Column 1 holds the standard offset: New York is five hours behind UTC.
    assertEquals("-05:00", view.zones.getValueAt(row, 1));
    view.zoneTable.getSelection().select(row);
    // The event is fired by hand after selecting, so the rules table follows the selection.
    view.zoneTable.fire(BTable.selectionModified, null, null);
    // Rows 3 to 5 of the rules: the daylight saving amount, then the rules that start and end it.
    assertEquals("+01:00", view.rules.getValueAt(3, 1));
    assertEquals("sunday on or after march 8 02:00", view.rules.getValueAt(4, 1));
    assertEquals("sunday on or after november 1 02:00", view.rules.getValueAt(5, 1));
  }

  /**
   * Getting licences online in the licence view of a platform: the portal stand-in refuses (it has nothing for the
   * host), nothing is installed, and the request licence tool's dialog tells the host id to quote.
   */
  @Test
  public void requestLicenseToolShowsTheHostIdWhenThePortalRefuses() throws Exception
  {
    // Port 0 takes any free port. Every request gets a 404 with no body (length -1), so the portal
    // never grants a licence.
    HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    portal.createContext("/", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
    portal.start();
    // These folders are created under the home that baja.home points to next.
    new File(home.getRoot(), "security/licenses").mkdirs();
    new File(home.getRoot(), "security/certificates").mkdirs();
    // Restored in finally, or cleared if it was unset before.
    String oldHome = System.setProperty("baja.home", home.getRoot().getPath());
    System.setProperty("license.portal", "http://127.0.0.1:" + portal.getAddress().getPort());
    PlatformDaemonStandIn daemon = PlatformTestDaemon.start();
    try
    {
      BLicensePlatformService service = new BLicensePlatformService();
      Sys.getStation().getServices().add("LicensePlatformService", service);
      BWbShell shell = new BWbShell();
      BLicensePlatformServicePlugin view = new BLicensePlatformServicePlugin();
      shell.add("view", view);
      view.loadValue(service, null);

      List<String> shown = new ArrayList<>();
      // First dialog: picks only the online import option and confirms with OK.
      DialogAnswers ui = DialogAnswers.install().then(s ->
      {
        for (BRadioButton r : DialogAnswers.find((BComplex)s, BRadioButton.class))
          r.setSelected(r.getText().endsWith("importType.getOnline"));
        ((BOptionDialog)s).close(BDialog.OK);
      });
      Consumer<BWidgetShell> read = s -> { for (BLabel l : DialogAnswers.find((BComplex)s, BLabel.class)) shown.add(l.getText()); };
      // The two dialogs that follow only have their label texts recorded.
      ui.then(read).then(read);
      Field f = BLicensePlatformServicePlugin.class.getDeclaredField("importLicenseCommand");
      f.setAccessible(true);
      AsyncCommand importLicense = (AsyncCommand)f.get(view);
      importLicense.invoke();
      // Waits for the asynchronous import so every dialog has been shown before the assertion.
      importLicense.join();
      assertEquals("[LicensePlatformServicePlugin.sync.currentMessage, requestLicense.hostId " + daemon.hostProperties.get("hostId") + "]", shown.toString());
    }
    finally
    {
      PlatformTestDaemon.stop(daemon);
      portal.stop(0);
      System.clearProperty("license.portal");
      if (oldHome == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", oldHome);
    }
  }
}
