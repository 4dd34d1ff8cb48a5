package com.tridium.nSnmp;

import com.tridium.ndriver.BNDevice;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the devices an SNMP network holds.
 */
@NiagaraType
public abstract class BSnmpNetworkObject
  extends BNDevice
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpNetworkObject.class);

  /**
   * Ties these devices to the SNMP network as their network type.
   */
  public Type getNetworkType() { return BSnmpNetwork.TYPE; }
}
