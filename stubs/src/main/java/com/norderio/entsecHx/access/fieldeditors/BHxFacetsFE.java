// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxFacetsFE, only the members the web UI parts call.
package com.norderio.entsecHx.access.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxFacetsFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxFacetsFE.class);
  @Override public Type getType() { return TYPE; }
  public static void updateFacetsSummary(javax.baja.hx.HxOp op) { }
}
