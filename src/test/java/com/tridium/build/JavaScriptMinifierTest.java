package com.tridium.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaScriptMinifierTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final String bajaHome = System.getProperty("baja.home");

  @After
  public void restoreBajaHome()
  {
    if (bajaHome == null) System.clearProperty("baja.home");
    else System.setProperty("baja.home", bajaHome);
  }

  @Test
  public void mainMinifiesEachScriptIntoMinFolderWithLocalCompiler()
    throws Exception
  {
    System.setProperty("baja.home", tmp.getRoot().getPath());
    File dir = tmp.newFolder("js");
    String src = "// greets\nfunction greet(name) {\n  var greeting = 'Hello, ' + name;\n  return greeting;\n}\n";
    Files.write(new File(dir, "greet.js").toPath(), src.getBytes(StandardCharsets.UTF_8));

    JavaScriptMinifier.main(new String[] { dir.getPath() });

    File out = new File(dir, "min/greet.min.js");
    String min = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    assertEquals("function greet(a){return\"Hello, \"+a};", min.trim());
    // a second run leaves the minified output alone
    JavaScriptMinifier.main(new String[] { dir.getPath() });
    assertEquals(1, new File(dir, "min").list().length);
    assertTrue(min.length() < src.length());
  }
}
