package com.tridium.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.tridium.help.bajadoc.html.HtmlCompilerMain;
import com.tridium.help.bajadoc.parser.BajadocParser;

/**
 * The help module's command-line programs run on a bajadoc file and help pages made for the test.
 */
public class HelpProgramsTest
{
  /**
   * baja.userHome points at a fresh temp directory for the whole class.
   */
  @BeforeClass
  public static void userHome() throws Exception
  {
    System.setProperty("baja.userHome", Files.createTempDirectory("userHome").toString());
  }

  static Path res(String name) throws Exception
  {
    return Paths.get(HelpProgramsTest.class.getResource(name).toURI());
  }

  /**
   * Captures what r prints to System.out. The old stream is restored in finally, even if r throws.
   */
  static String out(Runnable r)
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try { r.run(); } finally { System.setOut(old); }
    return buf.toString();
  }

  @Test
  public void bajadocParserDumpsTheClass() throws Exception
  {
    String file = res("/bajadoc/javax/baja/demo/BPump.bajadoc").toString();
    String dump = out(() -> BajadocParser.main(new String[] { file }));
    assertTrue(dump, dump.contains("public  class javax.baja.demo.BPump"));
    assertTrue(dump, dump.contains("public double getFlow(java.lang.String unit) throws java.io.IOException"));
  }

  @Test
  public void htmlCompilerWritesPagesAndResources() throws Exception
  {
    // The doc jar holds its bajadoc files under doc/, by package path.
    Path dir = Files.createTempDirectory("bajadoc");
    Path jar = dir.resolve("demo-doc.jar");
    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar)))
    {
      for (String n : new String[] { "BPump.bajadoc", "module-index.bajadoc" })
      {
        zip.putNextEntry(new ZipEntry("doc/javax/baja/demo/" + n));
        zip.write(Files.readAllBytes(res("/bajadoc/javax/baja/demo/" + n)));
      }
    }
    HtmlCompilerMain.main(new String[] { "-fwver", "4.0", "-src", jar.toString(), "-dst", dir.resolve("out").toString() });
    String page = new String(Files.readAllBytes(dir.resolve("out/javax/baja/demo/BPump.html")), StandardCharsets.UTF_8);
    assertTrue(page.contains("getFlow") && page.contains("the flow rate") && page.contains("when the meter is offline"));
    assertTrue(new String(Files.readAllBytes(dir.resolve("out/demo-rt-module-index.html")), StandardCharsets.UTF_8).contains("BPump"));
    assertTrue(Files.exists(dir.resolve("out/rc/bajadoc.css")));
    assertTrue(new String(Files.readAllBytes(dir.resolve("out/rc/jquery/jquery.min.js")), StandardCharsets.UTF_8).contains("jQuery"));
    assertTrue(Files.exists(dir.resolve("out/rc/x16/shapes/diamondGreen.png")));
  }

  @Test
  public void searchBuilderIndexAnswersSearcher() throws Exception
  {
    // Indexes the bajadoc resources into the help folder demo/demo-doc; Searcher then answers from
    // that index.
    SearchBuilder.main(new String[] { res("/bajadoc").toString(), new File(HelpSystem.HELP, "demo/demo-doc").getPath() });
    Searcher s = Searcher.getInstance();
    assertEquals("[module://demo/javax/baja/demo/BPump.bajadoc]", ords(s.search("flow")));
    assertEquals("[module://demo/javax/baja/demo/BPump.bajadoc]", ords(s.search("\"pump speed\"")));
    // These two words together match no page.
    assertEquals("[]", ords(s.search("pump tank")));
  }

  static String ords(SearchResult[] r)
  {
    return Arrays.stream(r).map(x -> x.ord().toString()).collect(Collectors.toList()).toString();
  }

  @Test
  public void checkersReportBrokenLinksAndMissingHelp() throws Exception
  {
    // The checkers run in their own process and must exit with 0.
    String links = run("com.tridium.help.HtmlChecker", "help");
    assertTrue(links, links.contains("ERROR in module://help/doc/index.html: could not resolve Ord for 'tank.html', near line 4"));
    assertTrue(links, links.contains("WARNING in module://help/doc/index.html: found 'http://localhost/vendor', near line 5"));
    // split drops trailing empty strings, so this asks for exactly three lines of output.
    assertEquals(links, 2, links.split("\n").length - 1);

    String help = run("com.tridium.help.HelpVerifier", "help", "workbench:WbView");
    assertTrue(help, help.contains("missing  help:BajadocViewer"));
  }

  /** Runs the program's main in its own process, as from the command line; its output. */
  static String run(String main, String... args) throws Exception
  {
    String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    // The child gets the same class path and registry.path, and runs headless so it needs no
    // display.
    ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
      "-Dregistry.path=" + System.getProperty("registry.path", ""), "-Djava.awt.headless=true", main);
    pb.command().addAll(Arrays.asList(args));
    // Merging stderr into stdout means one stream holds all the output, and an unread stderr pipe
    // cannot fill up and block the child.
    Process p = pb.redirectErrorStream(true).start();
    // Output is read to the end before waitFor; a child blocked on a full pipe would never exit.
    String text = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
    assertEquals(text, 0, p.waitFor());
    return text;
  }

  static byte[] readAll(java.io.InputStream in) throws java.io.IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    // read returns at least one byte or -1 at end for a non-empty buffer, so > 0 ends the loop
    // only at end of stream.
    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
    return b.toByteArray();
  }
}
