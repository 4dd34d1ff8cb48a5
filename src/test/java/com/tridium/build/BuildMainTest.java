package com.tridium.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildMainTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Build two modules named in the wrong order: app compiles only if hello's jar is built first.
   */
  @Test
  public void jarBuildsModulesInDependencyOrderAndCleanRemovesThem()
    throws Exception
  {
    File root = tmp.getRoot();
    devkitWithJavac(root);
    module(root, "hello", "", "package p.hello;\npublic class Hello { public static String hi() { return \"hi\"; } }\n");
    module(root, "app", "<dependency name=\"hello\"/>",
      "package p.app;\npublic class App { String s = p.hello.Hello.hi(); }\n");

    String out = build("app", "hello", "jar");
    assertTrue(out, out.contains("*** Success!"));
    // hello's jar must be built before app resolves its dependency on hello, even though app is
    // named first.
    assertTrue(out.indexOf("Jar [") < out.indexOf("Resolved [hello"));
    File jar = new File(root, "rel/modules/app.jar");
    ZipFile zip = new ZipFile(jar);
    assertTrue(zip.getEntry("p/app/App.class") != null);
    String moduleXml = new String(readAll(zip, "meta-inf/module.xml"), StandardCharsets.UTF_8);
    zip.close();
    assertTrue(moduleXml.contains("<dependency name=\"hello\"/>"));
    assertTrue(moduleXml.contains("<dir name=\"p/app\" install=\"runtime\"/>"));

    // Cleaning app must leave hello's jar in place.
    out = build("app", "clean");
    assertTrue(out, out.contains("*** Success!"));
    assertFalse(jar.exists());
    assertFalse(new File(root, "app/libJar").exists());
    assertTrue(new File(root, "rel/modules/hello.jar").exists());
  }

  /** module.xml of a module without module-include.xml escapes its attributes and lists its types. */
  @Test
  public void jarWritesWellFormedModuleXml()
    throws Exception
  {
    File root = tmp.getRoot();
    devkitWithJavac(root);
    module(root, "hello", "", "package p.hello;\npublic class Hello { }\n");
    File buildXml = new File(root, "hello/build.xml");
    write(buildXml, new String(Files.readAllBytes(buildXml.toPath()), StandardCharsets.UTF_8)
      .replace("description=\"test\"", "description=\"pumps &amp; &quot;valves&quot;\""));

    assertTrue(build("hello", "jar").contains("*** Success!"));
    ZipFile zip = new ZipFile(new File(root, "rel/modules/hello.jar"));
    String moduleXml = new String(readAll(zip, "meta-inf/module.xml"), StandardCharsets.UTF_8);
    zip.close();
    // The escaped description is carried through once, not escaped a second time, and is written
    // with spaces around "=".
    assertTrue(moduleXml, moduleXml.contains("description = \"pumps &amp; &quot;valves&quot;\""));
    assertTrue(moduleXml, moduleXml.contains("<types>"));
  }

  /**
   * htmldoc and index hand the module's doc page (a bajadoc in libJar/doc) to the help compiler and
   * the search index builder; a missing module fails with a message.
   */
  @Test
  public void htmldocAndIndexCompileAndIndexTheModuleDocs()
    throws Exception
  {
    File root = tmp.getRoot();
    // No javac setting is needed here, because htmldoc and index compile no Java.
    write(new File(root, "rel/lib/devkit.properties"), "project.home=" + root + "\nbuild=4.0.0\n");
    module(root, "hello", "", "package p.hello;\npublic class Hello { }\n");
    File doc = new File(root, "hello/libJar/doc/p/hello/BPump.bajadoc");
    doc.getParentFile().mkdirs();
    Files.copy(getClass().getResourceAsStream("/bajadoc/javax/baja/demo/BPump.bajadoc"), doc.toPath());

    assertTrue(build("hello", "htmldoc").contains("*** Success!"));
    // The page path follows the bajadoc's own package, javax.baja.demo, not the p/hello folder it
    // was copied into.
    String page = new String(Files.readAllBytes(new File(root, "rel/doc/hello/javax/baja/demo/BPump.html").toPath()), StandardCharsets.UTF_8);
    assertTrue(page, page.contains("getFlow") && page.contains("the flow rate"));

    assertTrue(build("hello", "index").contains("*** Success!"));
    java.util.Set<String> words = new java.util.HashSet<>();
    try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(new File(root, "hello/libJar/doc/words.dat"))))
    {
      // words.dat starts with one UTF header, followed by pairs of a UTF word and an int.
      in.readUTF();
      while (in.available() > 0) { words.add(in.readUTF()); in.readInt(); }
    }
    assertTrue(words.toString(), words.contains("pump") && words.contains("flow"));

    // An unknown module ends the build with exit code 255.
    String out = build(255, "nosuch", "htmldoc");
    assertTrue(out, out.contains("FATAL: Cannot find a valid module build file"));
  }

  private String build(String... args)
    throws Exception
  {
    return build(0, args);
  }

  private String build(int exit, String... args)
    throws Exception
  {
    // Five fixed arguments (java, baja.home, -cp, class path, main class) come before the build
    // arguments.
    String[] cmd = new String[args.length + 5];
    cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    // baja.home points at rel under the temporary root, which is where the devkit properties and
    // module jars live.
    cmd[1] = "-Dbaja.home=" + new File(tmp.getRoot(), "rel");
    cmd[2] = "-cp";
    cmd[3] = System.getProperty("java.class.path");
    cmd[4] = Main.class.getName();
    System.arraycopy(args, 0, cmd, 5, args.length);
    // stderr is merged into a log file, so a chatty build cannot block on a full pipe and every
    // message is in the output.
    ProcessBuilder pb = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true);
    File log = new File(tmp.getRoot(), "build.log");
    Process p = pb.redirectOutput(log).start();
    // The 120-second limit makes a hung build fail the test instead of stalling it.
    assertTrue(p.waitFor(120, TimeUnit.SECONDS));
    String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    assertEquals(out, exit, p.exitValue());
    return out;
  }

  /** The devkit properties of a build under root, compiling with this JDK's javac. */
  private static void devkitWithJavac(File root)
    throws Exception
  {
    String javac = new File(System.getProperty("java.home"), "bin/javac").getPath();
    // The j2se key matches edition="j2se" on the packages that module() writes.
    write(new File(root, "rel/lib/devkit.properties"), "project.home=" + root + "\nbuild=4.0.0\n"
      + "javac.j2se=" + javac + " -nowarn -d %javac.out% -cp \"%javac.classpath%\" %javac.src%/*.java\n");
  }

  private static void module(File root, String name, String deps, String java)
    throws Exception
  {
    File home = new File(root, name);
    // deps is inserted verbatim as child elements of <module>.
    write(new File(home, "build.xml"), "<module name=\"" + name + "\" bajaVersion=\"4.0\" vendor=\"Test\""
      + " vendorVersion=\"1.0\" description=\"test\" preferredSymbol=\"t\">\n  " + deps
      + "\n  <package name=\"p." + name + "\" edition=\"j2se\"/>\n</module>\n");
    // The class name is the text between "class " and " {", e.g. "public class Hello { }" gives
    // Hello, so sources must use that exact spacing.
    String cls = java.substring(java.indexOf("class ") + 6, java.indexOf(" {"));
    write(new File(home, "src/p/" + name + "/" + cls + ".java"), java);
  }

  private static byte[] readAll(ZipFile zip, String entry)
    throws Exception
  {
    java.io.InputStream in = zip.getInputStream(zip.getEntry(entry));
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    for (int c; (c = in.read()) >= 0; ) b.write(c);
    return b.toByteArray();
  }

  static void write(File f, String s)
    throws Exception
  {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
  }
}
