// Stand-in for the security application's core module (absent): BRefStringFilter, only the members the web UI parts call.
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRefStringFilter extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BRefStringFilter.class);
  @Override public Type getType() { return TYPE; }
  public static final javax.baja.sys.Property refFilter = newProperty(0, new BRefFilter(), null);
  public static final javax.baja.sys.Property pattern = newProperty(0, "", null);
  public static final javax.baja.sys.Property exact = newProperty(0, false, null);
  public static final javax.baja.sys.Property matchCase = newProperty(0, false, null);
  public static final javax.baja.sys.Property include = newProperty(0, true, null);
  public BRefFilter getRefFilter() { return (BRefFilter)get(refFilter); }
  /** The pattern that matches the list's references: their encodings, separated by commas. */
  public String getPattern(com.norderio.entsec.orionTools.BRefList list, javax.baja.sys.Context cx)
  {
    StringBuilder s = new StringBuilder();
    for (com.tridium.orion.BRef r : list.getRefs()) s.append(s.length() == 0 ? "" : ",").append(r.encodeToString());
    return s.toString();
  }
  public void setExact(boolean v) { setBoolean(exact, v, null); }
  public void setMatchCase(boolean v) { setBoolean(matchCase, v, null); }
  public void setInclude(boolean v) { setBoolean(include, v, null); }
  public void setPattern(java.lang.String v) { setString(pattern, v, null); }
}
