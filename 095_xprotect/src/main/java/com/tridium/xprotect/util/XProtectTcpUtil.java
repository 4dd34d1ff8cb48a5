package com.tridium.xprotect.util;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import javax.baja.sys.BAbsTime;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Reads the XML that XProtect servers reply with.
 */
public class XProtectTcpUtil
{
  /**
   * The root element of the XML, which must have the name; throws otherwise.
   */
  public static synchronized XElem getElem(InputStream in, String rootName)
    throws Exception
  {
    XElem root;
    try
    {
      // The method is static synchronized, so all parses share the class lock and run one at a
      // time. Parser failures are rethrown wrapped in a plain Exception.
      root = XParser.make(in).parse();
    }
    catch (Exception e)
    {
      throw new Exception(e);
    }
    if (root == null) throw new Exception("No XML in reply");
    if (!root.name().equals(rootName)) throw new Exception("Unexpected XML root: " + root.name() + " Expected: " + rootName);
    return root;
  }

  /**
   * The UTC time in the child element's text, "yyyy-mm-ddThh:mm:ss" (a space may stand for the
   * T, a fraction of seconds may follow).
   */
  public static BAbsTime getTime(XElem parent, String tag)
    throws Exception
  {
    XElem e = parent.elem(tag);
    if (e == null || e.text() == null) throw new Exception("Time tag " + tag + " not found under " + parent.name());
    // A space separator becomes T and a trailing Z is dropped, since LocalDateTime.parse takes no
    // offset; the text is then read as UTC, and any other offset fails to parse.
    String text = e.text().string().trim().replace(' ', 'T');
    if (text.endsWith("Z")) text = text.substring(0, text.length() - 1);
    return BAbsTime.make(LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli());
  }
}
