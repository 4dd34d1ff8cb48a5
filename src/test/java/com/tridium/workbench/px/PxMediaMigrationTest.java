package com.tridium.workbench.px;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.ui.px.PxProperty;
import javax.baja.util.BTypeSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PxMediaMigrationTest
{
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /** The command-line media migrator rewrites every Px file under the root to the media asked for. */
  @Test
  public void fileMediaMigratorRewritesPxFiles() throws Exception
  {
    File a = px("a.px", new BLabel("a"), BTypeSpec.NULL);
    File b = px("sub/b.px", new BLabel("b"), BTypeSpec.NULL);
    // "-overwrite-files" makes the run write the files; without it the arguments default to a dry
    // run. The regex matches the nested sub/b.px too.
    PxFileMediaMigrator.main("-file-path", "file:" + dir.getRoot(), "-regex", "\\.px$", "-overwrite-files",
                             "-media-type", "workbench:WbPxMedia");
    // The files may be rewritten after main returns, so the text is polled for.
    awaitText(a, "media=\"workbench:WbPxMedia\"");
    awaitText(b, "media=\"workbench:WbPxMedia\"");
  }

  /** The mobile migrator wraps a canvas in a scroll pane and sets its scale limits and mode. */
  @Test
  public void mobileRefreshMigratorMakesCanvasResponsive() throws Exception
  {
    BCanvasPane canvas = new BCanvasPane();
    canvas.add("label", new BLabel("hello"));
    File c = px("c.px", new BBorderPane(canvas), BTypeSpec.make("workbench:WbPxMedia"));
    MobileRefreshPxFileMigrator.main("-file-path", "file:" + dir.getRoot(), "-regex", "\\.px$", "-overwrite-files",
                                     "-process-canvas-panes", "-wrap-in-scroll-pane", "-min-scale", "0.5", "-scale", "fitWidth");
    String text = awaitText(c, "bajaui:ScrollPane");
    assertTrue(text.contains("<p n=\"minScaleFactor\" t=\"baja:Double\" v=\"0.5\"/>"));
    assertTrue(text.contains("<p n=\"scale\" v=\"fitWidth\"/>"));
  }

  /** The mobile migrator keeps a file's Px properties, following their targets under the new root, and its layers. */
  @Test
  public void mobileRefreshMigratorKeepsPropertiesAndLayers() throws Exception
  {
    BCanvasPane canvas = new BCanvasPane();
    canvas.add("label", new BLabel("hello"));
    File f = new File(dir.getRoot(), "p.px");
    try (OutputStream out = new FileOutputStream(f))
    {
      // One Px property binds "greeting" to the label's text by slot path, and one layer is
      // written.
      new PxEncoder(out).encodeDocumentWithMedia(new BBorderPane(canvas),
        new PxProperty[] { new PxProperty("greeting", BString.make("hi"), new SlotPath[] { new SlotPath("/content/label/text") }) },
        new Object[] { BString.make("background") }, BTypeSpec.make("workbench:WbPxMedia"));
    }
    MobileRefreshPxFileMigrator.main("-file-path", "file:" + dir.getRoot(), "-regex", "\\.px$", "-overwrite-files", "-wrap-in-scroll-pane");
    awaitText(f, "bajaui:ScrollPane");
    PxDecoder d = new PxDecoder(BOrd.make("file:" + f), new ByteArrayInputStream(Files.readAllBytes(f.toPath())));
    BWidget root = d.decodeDocument();
    assertEquals(1, d.getPxProperties().length);
    // Applying the property must still reach the label after the migrator puts a new root around
    // the old one.
    d.getPxProperties()[0].apply(root);
    // The original border pane is now the new root's first child widget.
    assertEquals("hi", ((BLabel)((BCanvasPane)((BBorderPane)root.getChildWidgets()[0]).getContent()).get("label")).getText());
    assertEquals(java.util.Arrays.asList(BString.make("background")), java.util.Arrays.asList(d.getPxLayers()));
  }

  /** A Px file without media keeps none when the mobile migrator rewrites it, and the walk goes on to the next file. */
  @Test
  public void mobileRefreshMigratorKeepsFilesWithoutMedia() throws Exception
  {
    File a = px("floor1.px", new BBorderPane(new BCanvasPane()), BTypeSpec.NULL);
    File b = px("sub/floor2.px", new BBorderPane(new BCanvasPane()), BTypeSpec.make("workbench:WbPxMedia"));
    MobileRefreshPxFileMigrator.main("-file-path", "file:" + dir.getRoot(), "-regex", "\\.px$", "-overwrite-files",
                                     "-wrap-in-scroll-pane");
    awaitText(b, "bajaui:ScrollPane");
    // Waiting for the scroll pane shows the file without media was rewritten too, and it must
    // still carry no media attribute.
    assertFalse(awaitText(a, "bajaui:ScrollPane").contains("media="));
  }

  /** The station's migrator component sets the media of Px views and files on execute; a dry run changes nothing. */
  @Test
  public void migratorComponentMigratesViewsAndFiles() throws Exception
  {
    System.setProperty("station.home", dir.getRoot().getPath());
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    try
    {
      File a = px("a.px", new BLabel("a"), BTypeSpec.NULL);
      BPxView view = new BPxView();
      view.set(BPxView.pxFile, BOrd.make("file:" + a));
      st.add("view", view);
      BPxMediaMigrator m = new BPxMediaMigrator();
      m.setMediaType(BTypeSpec.make("workbench:WbPxMedia"));
      m.setFilePath(BOrd.make("file:" + dir.getRoot()));
      st.add("migrator", m);
      st.start();

      // the dry run ends on other threads, its file and view parts each logging their end
      CountDownLatch ended = new CountDownLatch(2);
      Logger log = Logger.getLogger("com.tridium.px.editor.util");
      Handler h = new Handler()
      {
        // Either ending counts, success or failure, so the wait ends either way, one count per
        // part.
        public void publish(LogRecord r) { if (r.getMessage().matches("Px (file|view) migration (dry run complete|failed\\.)")) ended.countDown(); }
        public void flush() {}
        public void close() {}
      };
      log.addHandler(h);
      m.dryRun();
      // The wait is bounded to 60 s so a part that never ends fails the test instead of hanging
      // it.
      assertTrue(ended.await(60, TimeUnit.SECONDS));
      log.removeHandler(h);
      // The file still has the media written by px with BTypeSpec.NULL.
      assertTrue(new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8).contains("media=\"null\""));
      assertTrue(view.getMedia().isNull());

      m.execute();
      awaitText(a, "media=\"workbench:WbPxMedia\"");
      // The view is migrated on another thread, so its media is polled for up to 60 s.
      for (long end = System.currentTimeMillis() + 60000; view.getMedia().isNull() && System.currentTimeMillis() < end; ) Thread.sleep(50);
      assertEquals("workbench:WbPxMedia", view.getMedia().toString());
    }
    finally
    {
      st.stop();
      Sys.setStation(null);
      System.clearProperty("station.home");
    }
  }

  /** A migration that fails (here to a media that is no Px media) leaves the Px file as it was. */
  @Test
  public void failedMigrationLeavesTheFile() throws Exception
  {
    System.setProperty("station.home", dir.getRoot().getPath());
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    CountDownLatch failed = new CountDownLatch(1);
    Handler severe = new Handler()
    {
      // Any SEVERE record from the migrator's logger is taken as the failure.
      public void publish(LogRecord r) { if (r.getLevel() == Level.SEVERE) failed.countDown(); }
      public void flush() {}
      public void close() {}
    };
    Logger log = Logger.getLogger("com.tridium.px.editor.util");
    log.addHandler(severe);
    try
    {
      File hall = px("hall.px", new BLabel("hall"), BTypeSpec.NULL);
      byte[] before = Files.readAllBytes(hall.toPath());
      BPxMediaMigrator m = new BPxMediaMigrator();
      // "baja:String" is no Px media, so the migration fails.
      m.setMediaType(BTypeSpec.make("baja:String"));
      // With views off, only the file part runs.
      m.setProcessViews(false);
      m.setFilePath(BOrd.make("file:" + dir.getRoot()));
      st.add("migrator", m);
      st.start();
      m.execute();
      assertTrue("the migration fails", failed.await(60, TimeUnit.SECONDS));
      // The file must be byte for byte as it was before the migration.
      assertArrayEquals(before, Files.readAllBytes(hall.toPath()));
    }
    finally
    {
      log.removeHandler(severe);
      st.stop();
      Sys.setStation(null);
      System.clearProperty("station.home");
    }
  }

  /** A view migration whose query cannot be resolved ends its future with the error instead of leaving it open. */
  @Test
  public void viewMigrationOfAMissingRootEndsItsFuture() throws Exception
  {
    java.util.concurrent.CompletableFuture<Void> done = PxViewMediaMigrator.migrateToMedia(
      new PxViewMediaMigrator().toMedia(BTypeSpec.make("workbench:WbPxMedia")), BOrd.make("station:|slot:/missing"), true, null);
    try
    {
      // An exceptional completion surfaces as an ExecutionException. A normal return reaches
      // fail(), and a timeout escapes as a TimeoutException, failing the test.
      done.get(60, TimeUnit.SECONDS);
      fail();
    }
    catch (java.util.concurrent.ExecutionException expected)
    {
    }
  }

  /** Files are written only with overwrite-files; options outside the known ones are refused. */
  @Test
  public void argumentsDefaultToDryRunAndRefuseUnknownOptions()
  {
    // "-overwrite-files" is absent, so the arguments are a dry run.
    PxFileMigrationArguments args = new PxFileMigrationArguments("-file-path", "file:/x", "-scale", "fit");
    assertTrue(args.isDryRun());
    assertFalse(args.isPreserveIdentities());
    assertFalse(new PxFileMigrationArguments("-overwrite-files").isDryRun());
    // "scale" is given and known. When only "min-scale" is known, the message names "scale" as the
    // unknown option.
    args.validateKnownOptions("scale");
    try
    {
      args.validateKnownOptions("min-scale");
      fail();
    }
    catch (IllegalArgumentException expected)
    {
      assertEquals("Unknown option scale", expected.getMessage());
    }
  }

  private File px(String name, BWidget root, BTypeSpec media) throws Exception
  {
    File f = new File(dir.getRoot(), name);
    f.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(f))
    {
      // No Px properties and no layers are written, and BTypeSpec.NULL media appears in the file
      // as media="null".
      new PxEncoder(out).encodeDocumentWithMedia(root, new PxProperty[0], new Object[0], media);
    }
    return f;
  }

  private static String awaitText(File f, String expected) throws Exception
  {
    String text = "";
    // The first read happens after a 50 ms sleep. The loop ends when the text holds the expected
    // part or after 60 s, and the assert then shows the last text read.
    for (long end = System.currentTimeMillis() + 60000; !text.contains(expected) && System.currentTimeMillis() < end; )
    {
      Thread.sleep(50);
      text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
    assertTrue(text, text.contains(expected));
    return text;
  }
}
