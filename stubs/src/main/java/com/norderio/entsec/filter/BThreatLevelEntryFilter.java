// Stand-in for the security application's core module (absent): BThreatLevelEntryFilter, only the members the web UI parts call.
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BThreatLevelEntryFilter extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BThreatLevelEntryFilter.class);
  @Override public Type getType() { return TYPE; }
  public void init(Object value) { }
}
