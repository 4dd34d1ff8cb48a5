// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxSecAlarmClassFE, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxSecAlarmClassFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxSecAlarmClassFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxSecAlarmClassFE INSTANCE = new BHxSecAlarmClassFE();
  /** Facets that leave the video fields out of the editor. */
  public static final javax.baja.sys.BFacets noVideo = javax.baja.sys.BFacets.make("noVideo", true);
}
