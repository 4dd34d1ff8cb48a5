package com.tridium.xprotect.soap;

/**
 * A reply of the bridge that carries an XML document: its root element.
 */
public class XmlResult
{
  /**
   * A DOM Element, or null when the return element holds no child element.
   */
  public Object getAny() { return any; }
  public void setAny(Object v) { any = v; }

  protected Object any;
}
