package com.tridium.nrio.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio16Points holds the control points of an IO-16 module.
 */
@NiagaraType
public class BNrio16Points
  extends BNrioPointDeviceExt
{
  public Type getType() { return TYPE; }
  /**
   * The registered type lets IO-16 point extensions be told apart from other NRIO point
   * extensions.
   */
  public static final Type TYPE = Sys.loadType(BNrio16Points.class);
}
