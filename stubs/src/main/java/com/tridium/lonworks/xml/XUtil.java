// Stand-in for the LonWorks driver's device file helpers (driver module absent).
package com.tridium.lonworks.xml;

public final class XUtil
{
  private XUtil() {}

  /** The standard type definitions; the stand-in installs none. */
  public static XLonInterfaceFile getStandard() { return null; }
}
