package com.tridium.nSnmp.point;

import com.tridium.nSnmp.BSnmpDevice;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The points of an SNMP device.
 */
@NiagaraType
public class BSnmpPointDeviceExt
  extends BNPointDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpPointDeviceExt.class);

  /**
   * Binds this extension to SNMP devices, and its proxy points to BSnmpProxyExt.
   */
  public Type getDeviceType() { return BSnmpDevice.TYPE; }
  public Type getProxyExtType() { return BSnmpProxyExt.TYPE; }
}
