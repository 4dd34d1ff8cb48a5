package com.tridium.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.tridium.build.xml.XElem;
import com.tridium.build.xml.XException;
import com.tridium.build.xml.XParser;
import com.tridium.build.xml.XWriter;

public class BuildRulesTest
{
  @Test
  public void versionAndArgumentsMainsPrintTheirParse()
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try
    {
      Version.main(new String[] { "1.10", "1.9" });
      Arguments.main(new String[] { "fw/alarm", "-v", "jar", "-d:my.properties" });
    }
    finally
    {
      System.setOut(old);
    }
    String out = buf.toString().replace("\r", "");
    assertTrue(out, out.contains("v1.compareTo(v2): 1\n"));
    assertTrue(out, out.contains("fw/alarm [0]\njar [1]\n-v\n-d:my.properties\n"));
  }

  @Test
  public void digraphSortsDependenciesFirstAndDetectsCycles()
  {
    Digraph d = new Digraph();
    for (String v : new String[] { "app", "ui", "baja", "web" }) d.addVertex(v);
    d.addEdge("baja", "ui");
    d.addEdge("ui", "app");
    d.addEdge("baja", "web");
    d.addEdge("web", "app");
    List<Object> order = Arrays.asList(d.topologicalSort());
    assertEquals(4, order.size());
    assertTrue(order.indexOf("baja") < order.indexOf("ui"));
    assertTrue(order.indexOf("ui") < order.indexOf("app"));
    assertTrue(order.indexOf("web") < order.indexOf("app"));
    assertFalse(d.isCyclic());

    d.addEdge("app", "baja");
    assertTrue(d.isCyclic());
    try
    {
      d.topologicalSort();
      fail();
    }
    catch (CyclicGraphException e)
    {
      // expected
    }
    d.removeEdge("app", "baja");
    assertFalse(d.isCyclic());
  }

  @Test
  public void versionsCompareNumericallyPartByPart()
  {
    assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
    assertTrue(new Version("1.2.0").compareTo("1.2") > 0);
    assertEquals(0, new Version("3.8.1").compareTo("3.8.1"));
    assertFalse(new Version("1.2").equals(new Version("1.2.0")));
    assertEquals("4.0.12", new Version("4.0.12").toString());
    for (String bad : new String[] { "1.x", "1.-2", "" + Long.MAX_VALUE })
    {
      try
      {
        new Version(bad);
        fail(bad);
      }
      catch (IllegalArgumentException e)
      {
        assertTrue(e.getMessage().contains(bad));
      }
    }
  }

  @Test
  public void argumentsSplitParametersAndOptions()
  {
    Arguments a = new Arguments(new String[] { "fw", "-", "-v", "-d:x.properties", "-e:", "-n:7", "-?" });
    assertArrayEquals(new String[] { "fw", "-" }, a.parameters);
    assertTrue(a.hasOption("v"));
    assertFalse(a.hasOption("d:x.properties"));
    assertEquals("x.properties", a.getOption("d"));
    assertEquals("dflt", a.getOption("v", "dflt"));
    assertEquals("", a.getOption("e", "dflt"));
    assertNull(a.getOption("missing"));
    assertEquals(7, a.getIntOption("n", 0));
    assertTrue(a.hasHelpOption());
  }

  @Test
  public void macrosResolveNestedAndEscapedNames()
  {
    MacroProperties p = new MacroProperties();
    p.put("jdk", "/opt/jdk");
    p.put("javac", "%jdk%/bin/javac -d %out%");
    p.put("out", "lib%%1");
    p.put("cmd", "%javac% x");
    p.put("bad", "%jdk");
    assertEquals("/opt/jdk/bin/javac -d lib%1 x", p.resolve("cmd"));
    assertEquals("dflt", p.resolve("none", "dflt"));
    try
    {
      p.put("x", "%nope%");
      p.resolve("x");
      fail();
    }
    catch (IllegalStateException e)
    {
      assertEquals("Missing property: nope", e.getMessage());
    }
    try
    {
      p.resolve("bad");
      fail();
    }
    catch (IllegalStateException e)
    {
      assertTrue(e.getMessage().startsWith("Invalid macro prop: bad"));
    }
  }

  @Test
  public void xmlIsReadAndWrittenBack()
    throws Exception
  {
    XElem x = XParser.make("<?xml version=\"1.0\"?>\n<!-- c -->\n<module name=\"a&amp;b\" t='1'>\n"
      + "  <dep name=\"x\"/><!-- c --><dep name=\"y\"><![CDATA[<raw>]]></dep>\n</module>\n<trailing/>").parse();
    assertEquals("module", x.name());
    assertEquals("a&b", x.get("name"));
    assertEquals(2, x.elems("dep").length);
    assertEquals("y", x.elems()[1].get("name"));
    assertNull(x.elem("none"));
    assertTrue(x.elems()[0].getb("missing", true));
    try
    {
      x.get("missing");
      fail();
    }
    catch (XException e)
    {
      assertTrue(e.getMessage().contains("line 3"));
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XWriter w = new XWriter(out);
    x.write(w);
    w.close();
    String text = out.toString("UTF-8");
    assertTrue(text, text.contains("<dep name=\"y\">&lt;raw&gt;</dep>"));
    assertEquals("a&b", XParser.make(text).parse().get("name"));

    try
    {
      XParser.make("<a><b></a>").parse();
      fail();
    }
    catch (XException e)
    {
      assertTrue(e.getMessage().contains("Expected </b>"));
    }
  }
}
