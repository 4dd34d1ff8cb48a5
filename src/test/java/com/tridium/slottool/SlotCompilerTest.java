package com.tridium.slottool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SlotCompilerTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * baja.home is read at construction and restored after each test, because the test overrides it.
   */
  private final String bajaHome = System.getProperty("baja.home");

  @After
  public void restoreBajaHome()
  {
    // System.setProperty rejects a null value, so an absent property is cleared instead.
    if (bajaHome == null) System.clearProperty("baja.home");
    else System.setProperty("baja.home", bajaHome);
  }

  @Test
  public void mainWritesSlotCodeAndModuleInclude()
    throws Exception
  {
    File home = tmp.newFolder("rel");
    write(new File(home, "lib/devkit.properties"), "project.home=" + tmp.getRoot() + "\n");
    write(new File(home, "workbench/facetKeys.properties"), "min=Min\n");
    File mod = tmp.newFolder("pumps");
    // The include starts with no types, and main must add the Pump entry.
    File include = write(new File(mod, "module-include.xml"), "<types>\n</types>\n");
    File src = write(new File(mod, "src/a/BPump.java"),
      "package a;\n\npublic class BPump extends BComponent\n{\n/*-\nclass BPump\n{\n"
      + "  properties\n  {\n    speed: int\n      -- Pump speed in rpm.\n      default {[ 1200 ]}\n"
      + "      flags { summary, listElement }\n      slotfacets { [MIN, BInteger.make(0)] }\n  }\n"
      + "  actions\n  {\n    start(): BBoolean\n  }\n  topics\n  {\n    tripped\n  }\n}\n-*/\n}\n");
    System.setProperty("baja.home", home.getPath());

    Main.main(new String[] { "-mi", mod.getPath() });

    String java = read(src);
    // The flags are joined with |, then come the default and the slot facets, all on one line.
    assertTrue(java.contains("public static final Property speed = newProperty(Flags.SUMMARY|Flags.LIST_ELEMENT, 1200,BFacets.make(BFacets.MIN,BInteger.make(0)));"));
    assertTrue(java.contains("   * Pump speed in rpm.\n"));
    assertTrue(java.contains("public int getSpeed() { return getInt(speed); }"));
    assertTrue(java.contains("public BBoolean start() { return (BBoolean)invoke(start,null,null); }"));
    assertTrue(java.contains("public void fireTripped(BValue event) { fire(tripped, event, null); }"));
    assertTrue(java.contains("public static final Type TYPE = Sys.loadType(BPump.class);"));
    assertTrue(read(include).contains("<type name=\"Pump\" class=\"a.BPump\"/>"));

    // an unchanged slot block is left alone, a changed one is generated again in place
    Compiler c = new Compiler(false, false);
    c.compile(mod);
    // Nothing is compiled, because the slot block has not changed since main ran.
    assertEquals(0, c.getCompileCount());
    write(src, java.replace("default {[ 1200 ]}", "default {[ 900 ]}"));
    c.compile(mod);
    // Only the file whose default changed is compiled again.
    assertEquals(1, c.getCompileCount());
    java = read(src);
    assertTrue(java.contains("LIST_ELEMENT, 900,"));
    // The start token appears once, so the new code replaced the old block rather than being added
    // beside it.
    assertEquals(java.indexOf(TOKENS_START), java.lastIndexOf(TOKENS_START));
  }

  static final String TOKENS_START = Constants.TOKENS[Constants.BAJAGENSTART];

  static File write(File f, String s)
    throws Exception
  {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  static String read(File f)
    throws Exception
  {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }
}
