package com.tridium.nSnmp.point.agent;

import com.tridium.nSnmp.BSnmpAgent;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The points extension of the station's SNMP agent.
 */
@NiagaraType
public class BSnmpAgentPointDeviceExt
  extends BNPointDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpAgentPointDeviceExt.class);

  /**
   * This extension belongs to the station's SNMP agent, BSnmpAgent.
   */
  public Type getDeviceType() { return BSnmpAgent.TYPE; }
}
