package com.tridium.nrio.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio34PriSecPoints holds the control points of the secondary half of an IO-34 module.
 */
@NiagaraType
public class BNrio34PriSecPoints
  extends BNrioPointDeviceExt
{
  public Type getType() { return TYPE; }
  /**
   * The registered type lets the secondary-half points be told apart from the module's other point
   * extensions.
   */
  public static final Type TYPE = Sys.loadType(BNrio34PriSecPoints.class);
}
