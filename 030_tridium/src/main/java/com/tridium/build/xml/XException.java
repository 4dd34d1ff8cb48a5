package com.tridium.build.xml;

/**
 * XException reports malformed XML or a missing attribute, with the line it was found on.
 */
public class XException
  extends RuntimeException
{
  public XException(String msg, int line)
  {
    // A line of 0 or less leaves the message without a line suffix.
    super(line > 0 ? msg + " [line " + line + "]" : msg);
  }

  public XException(String msg, XElem elem)
  {
    this(msg, elem == null ? 0 : elem.line);
  }
}
