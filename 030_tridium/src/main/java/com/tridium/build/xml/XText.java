package com.tridium.build.xml;

/**
 * XText is a run of character data inside an element.
 */
public class XText
{
  public XText(String text)
  {
    this.text = text;
  }

  /**
   * Held as given, unescaped; XWriter escapes it on output.
   */
  final String text;
}
