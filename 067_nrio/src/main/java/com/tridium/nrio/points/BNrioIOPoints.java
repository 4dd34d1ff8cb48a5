package com.tridium.nrio.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioIOPoints holds the fixed input and output points of an NRIO input/output module.
 */
@NiagaraType
public class BNrioIOPoints
  extends BNrioPointDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioIOPoints.class);

  /**
   * Proxies added under this extension are BNrioProxyExt, which bind by instance number.
   */
  public Type getProxyExtType() { return BNrioProxyExt.TYPE; }
}
