package com.norderio.analytics.ui.utils;

public class WbUtil
{

  /**
   * Return a buffer prefixed with "station:|" unless the node name
   * already starts with "station:" or "slot:".
   */
  public static StringBuffer getStringBuffer (String nodeName)
  {
    StringBuffer sb = new StringBuffer();
    // Names already starting with "station:" or "slot:" get an empty buffer; all others get the
    // "station:|" prefix. A null name throws.
    if (!nodeName.startsWith("station:") && !nodeName.startsWith("slot:"))
    {
      sb.append("station:|"); 
    }
    return sb;
  }
}
