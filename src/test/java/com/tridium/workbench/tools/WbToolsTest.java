package com.tridium.workbench.tools;

import static org.junit.Assert.*;

import com.tridium.platcrypto.ui.DialogAnswers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.ui.BButton;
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
    String oldHome = System.setProperty("user.home", home.getRoot().getPath());
    try
    {
      File store = new File(home.getRoot(), ".workbench/credentials.properties");
      store.getParentFile().mkdirs();
      Files.write(store.toPath(), "plant1\\:4911=operator\nplant2\\:4911=admin\n".getBytes(StandardCharsets.ISO_8859_1));
      List<Object> shown = new ArrayList<>();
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

      assertEquals("[plant1:4911=operator, 1]", shown.toString());
      Properties kept = new Properties();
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
    assertEquals(java.util.TimeZone.getAvailableIDs().length, view.zones.getRowCount());

    int row = 0;
    while (!"America/New_York".equals(view.zones.getValueAt(row, 0))) ++row;
    assertEquals("-05:00", view.zones.getValueAt(row, 1));
    view.zoneTable.getSelection().select(row);
    view.zoneTable.fire(BTable.selectionModified, null, null);
    assertEquals("+01:00", view.rules.getValueAt(3, 1));
    assertEquals("sunday on or after march 8 02:00", view.rules.getValueAt(4, 1));
    assertEquals("sunday on or after november 1 02:00", view.rules.getValueAt(5, 1));
  }
}
