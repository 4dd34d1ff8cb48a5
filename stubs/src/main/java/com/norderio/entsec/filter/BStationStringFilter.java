// Stand-in for the security application's core module (absent): BStationStringFilter, only the members the web UI parts call.
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStationStringFilter extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BStationStringFilter.class);
  @Override public Type getType() { return TYPE; }
  public com.tridium.bql.filter.BEnumFilter getEnumFilter() { return null; }
}
