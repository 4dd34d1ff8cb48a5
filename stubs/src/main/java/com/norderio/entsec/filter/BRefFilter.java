// Stand-in for the security application's core module (absent): BRefFilter, only the members the web UI parts call.
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRefFilter extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BRefFilter.class);
  @Override public Type getType() { return TYPE; }
  public static final javax.baja.sys.Property refList = newProperty(0, com.norderio.entsec.orionTools.BRefList.DEFAULT, null);
  public com.norderio.entsec.orionTools.BRefList getRefList() { return (com.norderio.entsec.orionTools.BRefList)get(refList); }
  public void setRefList(com.norderio.entsec.orionTools.BRefList v) { set(refList, v, null); }
}
