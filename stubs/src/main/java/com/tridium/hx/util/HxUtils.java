// Stand-in for the Hx web UI framework (hx module absent): HxUtils, only the members the web UI parts call.
package com.tridium.hx.util;

public class HxUtils
{
  /** Adds the script that has the page ask for its update after the period. */
  public static void forceUpdate(javax.baja.sys.BRelTime interval, javax.baja.hx.HxOp op) { op.addOnload("hx.update(" + interval.getMillis() + ");"); }

  /** Adds the script that has the page ask for its update at once. */
  public static void forceUpdate(javax.baja.hx.HxOp op) { forceUpdate(javax.baja.sys.BRelTime.make(0), op); }
}
