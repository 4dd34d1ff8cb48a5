package com.tridium.workbench.nav.editor;

import static org.junit.Assert.*;

import com.tridium.crypto.core.io.CoreClientTrustManager;
import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.help.HelpSystem;
import com.tridium.help.ui.BHelpSideBar;
import com.tridium.lonworks.ui.tool.BLonXmlCreate;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.platcrypto.daemon.wb.BDaemonSecureSchemeTest;
import com.tridium.platcrypto.daemon.wb.BDaemonSecureSession;
import com.tridium.platcrypto.ui.BSslSessionInfoDialog;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.platcrypto.ui.WbExemptionApprover;
import com.tridium.platcrypto.util.BSslSessionInfo;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.BReplaceDialog;
import com.tridium.ui.file.BNDirectoryChooser;
import com.tridium.ui.file.BNFileChooser;
import com.tridium.workbench.category.WbStationViewsTest;
import com.tridium.workbench.commands.SessionInfoCommand;
import com.tridium.workbench.file.BTextFileEditor;
import com.tridium.workbench.nav.commands.MoveNavFolderCommand;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.agent.BPxView;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.nav.BNavFolder;
import javax.baja.nav.BNavRoot;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeNode;
import javax.baja.workbench.BWbShell;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file views of 093 and the dialogs of 005 they open, on the files and components of a station of the process. */
public class WbFileViewsTest
{
  /**
   * The temporary folder is the station home, where "file:^" ords resolve, as the file tests show.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void startStation() throws Exception
  {
    // This is set before any file is opened. It is cleared in stopStation so later tests do not
    // inherit it.
    System.setProperty("station.home", home.getRoot().getPath());
    st = new BStation();
    // The space gets an absolute ord, so "station:" ords in the nav files resolve to this station.
    new BComponentSpace("station", st).setAbsoluteOrd(BOrd.make("local:|station:"));
    Sys.setStation(st);
    BComponent floor1 = new BComponent();
    // This is the only Px view in the station, which the source table expects as one row at
    // slot:/floor1.
    floor1.add("plan", new BPxView(BOrd.make("file:^px/floor1.px")));
    st.add("floor1", floor1);
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    System.clearProperty("station.home");
  }

  File write(String path, String text) throws Exception
  {
    File f = new File(home.getRoot(), path);
    // Parent folders are made so nested paths such as "nav/site.nav" can be written.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /** The nav file editor reads the nav file's nodes; the source table lists the station's Px views by BQL; a view dropped on the nav table is saved in the file. */
  @Test
  public void navFileEditorAddsAPxViewAndSaves() throws Exception
  {
    File nav = write("nav/site.nav", "<nav>\n <node name=\"home\" ord=\"station:|slot:/\"/>\n</nav>\n");
    BWbShell shell = new BWbShell();
    BNavFileEditor editor = (BNavFileEditor)WbStationViewsTest.open(shell, BNavFileEditor.class, "file:^nav/site.nav");
    // The file's only node is on row 1, one row below the table's first row.
    assertEquals("home", editor.model.getValueAt(1, 0));
    assertEquals(1, editor.sourceTable.getModel().getRowCount());
    // Column 2 of the source table holds the view owner's slot path.
    assertEquals("slot:/floor1", editor.sourceTable.getModel().getValueAt(0, 2).toString());

    editor.sourceTable.getSelection().select(0);
    // The selected source row is dropped on the nav table, which must mark the editor modified so
    // the save command writes the file.
    editor.navTable.drop(new TransferContext(editor.sourceTable.getTransferData()));
    assertTrue(editor.isModified());
    shell.getSaveCommand().invoke();
    String saved = new String(Files.readAllBytes(nav.toPath()), StandardCharsets.UTF_8);
    // The existing node must be written back unchanged beside the new one.
    assertTrue(saved, saved.contains("<node name=\"home\" ord=\"station:|slot:/\"/>"));
    assertTrue(saved, saved.contains("<node name=\"floor1\" ord=\"slot:/floor1\"/>"));
  }

  /** Nodes selected under different folders are each deleted from their own folder. */
  @Test
  public void navFileEditorDeletesNodesOfDifferentFolders() throws Exception
  {
    write("nav/site.nav", "<nav>\n <node name=\"east\" ord=\"station:|slot:/\">\n  <node name=\"ahu1\" ord=\"station:|slot:/floor1\"/>\n </node>\n"
      + " <node name=\"west\" ord=\"station:|slot:/\">\n  <node name=\"ahu2\" ord=\"station:|slot:/floor1\"/>\n </node>\n</nav>\n");
    BNavFileEditor editor = (BNavFileEditor)WbStationViewsTest.open(new BWbShell(), BNavFileEditor.class, "file:^nav/site.nav");
    Node east = editor.root.childNamed("east"), west = editor.root.childNamed("west");
    // Both folders are expanded and the tree table rebuilt, so their children have rows for
    // nodeToRow.
    east.setExpanded(true);
    west.setExpanded(true);
    editor.model.updateTreeTable(true);
    editor.model.getSelection().select(editor.model.nodeToRow(east.childNamed("ahu1")));
    editor.model.getSelection().select(editor.model.nodeToRow(west.childNamed("ahu2")));
    // The two selected rows belong to different folders, and each must be removed from its own
    // parent while both folders stay.
    editor.navTable.doDelete();
    assertEquals(0, east.getChildCount());
    assertEquals(0, west.getChildCount());
    assertEquals(2, editor.root.getChildCount());
  }

  /** The text file editor of a station file; the replace dialog on its text replaces every match; saving writes the file. */
  @Test
  public void textFileEditorReplacesAndSaves() throws Exception
  {
    File notes = write("notes.txt", "fan on\nfan off\n");
    BWbShell shell = new BWbShell();
    BTextFileEditor editor = (BTextFileEditor)WbStationViewsTest.open(shell, BTextFileEditor.class, "file:^notes.txt");
    assertEquals("fan on\nfan off\n", editor.getEditor().getText());
    BReplaceDialog dialog = new BReplaceDialog(editor.getEditor());
    // The dialog's first text field is the search text and the second the replacement.
    java.util.List<BTextField> fields = DialogAnswers.find(dialog, BTextField.class);
    fields.get(0).setText("fan");
    fields.get(1).setText("pump");
    // replaceAll must change both lines, not only the first match.
    dialog.replaceAll();
    shell.getSaveCommand().invoke();
    assertEquals("pump on\npump off\n", new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8));
  }

  /**
   * Session info on a platform TLS session to the daemon stand-in opens the dialog the registry gives for the
   * session's info: the user row, the encryption with its protocol, and the server's proven identity with a link to its certificate.
   */
  @Test
  public void sessionInfoOpensTheSslInfoDialog() throws Exception
  {
    // Answers are installed first, so that dialogs opened while the connection is made are
    // answered.
    DialogAnswers ui = DialogAnswers.install();
    PlatformDaemonStandIn daemon = new PlatformDaemonStandIn("admin", "pw", home.newFolder("sys"), home.newFolder("user"));
    // The daemon serves TLS with the test server certificate on the returned port.
    int port = daemon.startTls(BDaemonSecureSchemeTest.serverContext(BDaemonSecureSchemeTest.serverCert()));
    try
    {
      SSLContext client = SSLContext.getInstance("TLS");
      // The client trust manager uses the provider's defaults and routes certificate exemptions to
      // the Workbench approver, which the first answer below accepts.
      client.init(null, new TrustManager[] { CoreClientTrustManager.make(new ISecurityInfoProvider() {}, WbExemptionApprover::new) }, null);
      BIpHost host = new BIpHost("127.0.0.1");
      BDaemonSecureSession session = (BDaemonSecureSession)BDaemonSecureSession.make(host, port);
      session.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")), true);
      session.setSSLSocketFactory(client.getSocketFactory());
      // the exemption for the daemon's self-signed certificate is approved when asked
      ui.then(s -> { if (!(s instanceof BSslSessionInfoDialog)) DialogAnswers.press("okButtonPressed").accept(s); }).then(s -> {});
      // Resolving the ord against the host makes the TLS connection, and the exemption prompt
      // opens during it.
      BOrd.make("platformssl:" + port).get(host);

      new SessionInfoCommand(new BWbShell(), session).invoke();
      // The session info dialog is the last one opened.
      BSslSessionInfoDialog dialog = (BSslSessionInfoDialog)ui.opened.get(ui.opened.size() - 1);
      StringBuilder text = new StringBuilder();
      // Label texts are joined with '|'. The leading '|' in the assert means the first label is
      // empty: "" and "sessionInfoDialog.connectedAs: admin" give "|sessionInfoDialog.connectedAs:
      // admin|".
      for (BLabel l : DialogAnswers.find(dialog, BLabel.class)) text.append(l.getText()).append('|');
      assertTrue(text.toString(), text.toString().startsWith("|sessionInfoDialog.connectedAs: admin|"));
      assertTrue(text.toString(), text.toString().contains("|sessionInfoDialog.encrypted (TLS"));
      assertTrue(((BSslSessionInfo)dialog.getInfo()).isIdentityVerified());
      // Its single button is the certificate link.
      assertEquals(1, DialogAnswers.find(dialog, BButton.class).size());
    }
    finally
    {
      // The daemon is stopped even when an assert fails.
      daemon.stop();
    }
  }

  /**
   * The LonXML tool view opens the directory chooser for its working folder and the file chooser for the XIF file;
   * what the user picks fills its fields, and compiling makes the device file there.
   */
  @Test
  public void lonXmlToolTakesTheChosenFolderAndFile() throws Exception
  {
    File xif = write("lon/vav-ctrl.xif", String.join("\n", "File: vav-ctrl.xif", "9FFFFF0501840410", "VAR nviSetpoint 0 0 0 0", "105 * 1", ""));
    // Answers are used in the order the dialogs open: the directory chooser first, then the file
    // chooser.
    DialogAnswers ui = DialogAnswers.install()
      .then(s -> ((BNDirectoryChooser)s).pick(BOrd.make("file:" + xif.getParent())))
      .then(s -> ((BNFileChooser)s).pick(BOrd.make("file:" + xif.getPath())));
    BWbShell shell = new BWbShell();
    BLonXmlCreate view = new BLonXmlCreate();
    shell.add("view", view);
    view.loadValue(st);
    // The outer loop fixes the order (working folder, XIF file, compile), and the inner one finds
    // each button by its command's simple class name.
    for (String browse : new String[] { "BrowseWorkDir", "BrowseXifFile", "Compile" })
      for (BButton b : DialogAnswers.find(view, BButton.class))
        if (b.getCommand().getClass().getSimpleName().equals(browse)) b.getCommand().invoke();
    assertTrue(ui.opened.get(0) instanceof BDirectoryChooser && ui.opened.get(1) instanceof BFileChooser);
    // The compiled device file lands in the working folder chosen in the directory chooser.
    assertTrue(new File(xif.getParentFile(), "Vav_ctrl.lnml").isFile());
  }

  /**
   * Loading help from the help side bar runs the search loader under the progress dialog, which shows while it
   * runs; the help files are then in the user's home and the side bar shows its tabs.
   */
  @Test
  public void helpLoadRunsUnderTheProgressDialog() throws Exception
  {
    // setProperty returns the previous value, which the finally block restores, or clears if there
    // was none.
    String oldHome = System.setProperty("baja.userHome", home.newFolder("userHome").getPath());
    try
    {
      java.util.List<String> shown = new java.util.ArrayList<>();
      // Each progress dialog's worker class is recorded when the dialog opens.
      DialogAnswers ui = DialogAnswers.install().then(s -> shown.add(((BProgressDialog)s).getWorker().getClass().getSimpleName()));
      BHelpSideBar bar = new BHelpSideBar();
      // No help exists yet, so loadHelp must run the scan.
      assertFalse(HelpSystem.exists());
      BHelpSideBar.loadHelp(bar);
      assertEquals("[SearchLoader]", shown.toString());
      BProgressDialog progress = (BProgressDialog)ui.opened.get(0);
      assertEquals(javax.baja.ui.util.UiLexicon.bajaui().getText("help.load.scanning"), progress.getProgressText());
      // The dialog is closed by the time loadHelp returns.
      assertFalse(progress.isOpen());
      assertTrue(HelpSystem.exists());
    }
    finally
    {
      if (oldHome == null) System.clearProperty("baja.userHome"); else System.setProperty("baja.userHome", oldHome);
    }
  }

  /** Move to nav folder offers the nav root's folders in a tree; the folder picked there takes the moved nav folder. */
  @Test
  public void moveNavFolderMovesIntoThePickedFolder() throws Exception
  {
    BNavFolder sites = new BNavFolder(), plant = new BNavFolder();
    // Both folders are added to the shared nav root, and the finally block removes them so other
    // tests see the root as before.
    BNavRoot.INSTANCE.addNavChild("sites", sites);
    BNavRoot.INSTANCE.addNavChild("plant", plant);
    try
    {
      java.util.List<String> offered = new java.util.ArrayList<>();
      DialogAnswers.install().then(s ->
      {
        BTree tree = DialogAnswers.find((BComplex)s, BTree.class).get(0);
        TreeNode root = tree.getModel().getRoot(0);
        for (int i = 0; i < root.getChildCount(); ++i) offered.add(root.getChild(i).getText());
        // Child 0 is "sites", as the assert on the offered order confirms.
        tree.getSelection().select(root.getChild(0));
        ((BOptionDialog)s).close(BDialog.OK);
      });
      new MoveNavFolderCommand(new BWbShell(), plant).invoke();
      assertEquals("[sites, plant]", offered.toString());
      assertSame(sites, plant.getParent());
      assertEquals(2, BNavRoot.INSTANCE.getNavChildren().length);
    }
    finally
    {
      // Only sites is removed, because plant has moved under it by then.
      BNavRoot.INSTANCE.removeNavChild(sites);
    }
  }

  /** OK on the move dialog with no folder picked leaves the nav folder where it is, without an error. */
  @Test
  public void moveNavFolderWithNoPickMovesNothing() throws Exception
  {
    BNavFolder plant = new BNavFolder();
    BNavRoot.INSTANCE.addNavChild("plant", plant);
    try
    {
      Object parent = plant.getParent();
      java.util.List<Object> errors = new java.util.ArrayList<>();
      // Any dialog after the move dialog is collected as an error, so none may open.
      DialogAnswers.install().then(s -> ((BOptionDialog)s).close(BDialog.OK)).then(errors::add);
      new MoveNavFolderCommand(new BWbShell(), plant).invoke();
      assertEquals("no error dialog", 0, errors.size());
      assertSame(parent, plant.getParent());
    }
    finally
    {
      BNavRoot.INSTANCE.removeNavChild(plant);
    }
  }

  private BStation st;
}
