package com.norderio.analytics.aon;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class AonTest
{
  /** The text form is JSON: types survive a round trip, strings are escaped, minified output has no spaces. */
  @Test
  public void jsonReadAndWritten() throws Exception
  {
    // 12345678901 is beyond the int range, so it reads back typed as a long.
    Amap m = Aon.read("{\"i\":1, \"l\":12345678901, \"d\":1.5, \"b\":true, \"n\":null, \"s\":\"a\\\"b\\n\\u00e9\", \"a\":[1,{}]}").toMap();
    assertEquals(Atypes.TYPE_INT, m.get("i").getTypeCode());
    assertEquals(Atypes.TYPE_LONG, m.get("l").getTypeCode());
    assertEquals(Atypes.TYPE_DOUBLE, m.get("d").getTypeCode());
    assertTrue(m.getBoolean("b"));
    assertTrue(m.isNull("n"));
    assertEquals("a\"b\n\u00e9", m.getString("s"));
    assertEquals(2, m.getList("a").size());
    // The text form reads back into an equal map.
    assertEquals(m, Aon.read(m.aon()));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Aon.makeWriter(out).setMinify(true).write(m).flush();
    // Minified output escapes the quote and the newline but writes é as the character itself.
    assertEquals("{\"i\":1,\"l\":12345678901,\"d\":1.5,\"b\":true,\"n\":null,\"s\":\"a\\\"b\\n\u00e9\",\"a\":[1,{}]}", out.toString("UTF-8"));
  }

  @Test
  public void zippedTextReadBackAndBadTextRefused() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The true flag writes zipped output, which Aon.read takes straight from the bytes.
    AonWriter w = Aon.makeWriter(out, true);
    w.write(Aon.makeList().add("x").add(2));
    w.close();
    // Whitespace is stripped because unminified output may hold spaces or line breaks.
    assertEquals("[\"x\",2]", Aon.read(new ByteArrayInputStream(out.toByteArray())).aon().replaceAll("\\s", ""));
    // Text left over after a complete value is refused with an exception.
    try { Aon.read("{\"a\":1} x"); fail(); }
    catch (RuntimeException expected) {}
  }
}
