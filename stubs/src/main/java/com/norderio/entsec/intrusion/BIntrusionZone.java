// Stand-in for the security application's core module (absent): BIntrusionZone, only the members the web UI parts call.
package com.norderio.entsec.intrusion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntrusionZone extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BIntrusionZone.class);
  @Override public Type getType() { return TYPE; }
  public static final javax.baja.sys.Property changeUuid = newProperty(0, "", null);
}
