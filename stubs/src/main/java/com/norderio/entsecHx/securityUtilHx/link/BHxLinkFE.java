// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxLinkFE, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.link;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxLinkFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxLinkFE.class);
  @Override public Type getType() { return TYPE; }
  public static void validate(javax.baja.sys.Type type, boolean allowMultiple, int minCount, javax.baja.hx.BHxView view, javax.baja.hx.HxOp op) { }
}
