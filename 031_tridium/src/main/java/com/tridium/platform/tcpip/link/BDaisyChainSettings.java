package com.tridium.platform.tcpip.link;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The daisy chain link mode: the two ports are bridged, optionally with the
 * spanning tree protocol (STP) and its timers and priorities.
 */
@NiagaraType
@NiagaraProperty(name = "isDaisyChainEnabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "isStpSupported", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "isStpEnabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "bridgePriority", type = "BBridgePriority", defaultValue = "BBridgePriority.DEFAULT")
@NiagaraProperty(name = "portPriority1", type = "BPortPriority", defaultValue = "BPortPriority.DEFAULT")
@NiagaraProperty(name = "portPriority2", type = "BPortPriority", defaultValue = "BPortPriority.DEFAULT")
@NiagaraProperty(name = "helloTime", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(2)")
@NiagaraProperty(name = "forwardDelayTime", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(15)")
@NiagaraProperty(name = "maxAgingTime", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(20)")
public class BDaisyChainSettings
  extends BTcpIpLinkSettings
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property isDaisyChainEnabled = newProperty(0, false, null);
  /**
   * Off by default, so the two ports are not bridged until it is enabled.
   */
  public boolean getIsDaisyChainEnabled() { return getBoolean(isDaisyChainEnabled); }
  public void setIsDaisyChainEnabled(boolean v) { setBoolean(isDaisyChainEnabled, v, null); }

  /**
   * STP starts supported but disabled, so it stays off until isStpEnabled is set.
   */
  public static final Property isStpSupported = newProperty(0, true, null);
  public boolean getIsStpSupported() { return getBoolean(isStpSupported); }
  public void setIsStpSupported(boolean v) { setBoolean(isStpSupported, v, null); }

  public static final Property isStpEnabled = newProperty(0, false, null);
  public boolean getIsStpEnabled() { return getBoolean(isStpEnabled); }
  public void setIsStpEnabled(boolean v) { setBoolean(isStpEnabled, v, null); }

  /**
   * The value is always a BBridgePriority, so it is a multiple of 4096 from 0 to 61440; it
   * defaults to 32768.
   */
  public static final Property bridgePriority = newProperty(0, BBridgePriority.DEFAULT, null);
  public BBridgePriority getBridgePriority() { return (BBridgePriority)get(bridgePriority); }
  public void setBridgePriority(BBridgePriority v) { set(bridgePriority, v, null); }

  /**
   * Each port has its own priority, and both start at BPortPriority.DEFAULT.
   */
  public static final Property portPriority1 = newProperty(0, BPortPriority.DEFAULT, null);
  public BPortPriority getPortPriority1() { return (BPortPriority)get(portPriority1); }
  public void setPortPriority1(BPortPriority v) { set(portPriority1, v, null); }

  public static final Property portPriority2 = newProperty(0, BPortPriority.DEFAULT, null);
  public BPortPriority getPortPriority2() { return (BPortPriority)get(portPriority2); }
  public void setPortPriority2(BPortPriority v) { set(portPriority2, v, null); }

  /**
   * The STP timers default to hello 2 s, forward delay 15 s and max aging 20 s. These setters
   * check no range, so any BRelTime can be stored.
   */
  public static final Property helloTime = newProperty(0, BRelTime.makeSeconds(2), null);
  public BRelTime getHelloTime() { return (BRelTime)get(helloTime); }
  public void setHelloTime(BRelTime v) { set(helloTime, v, null); }

  public static final Property forwardDelayTime = newProperty(0, BRelTime.makeSeconds(15), null);
  public BRelTime getForwardDelayTime() { return (BRelTime)get(forwardDelayTime); }
  public void setForwardDelayTime(BRelTime v) { set(forwardDelayTime, v, null); }

  public static final Property maxAgingTime = newProperty(0, BRelTime.makeSeconds(20), null);
  public BRelTime getMaxAgingTime() { return (BRelTime)get(maxAgingTime); }
  public void setMaxAgingTime(BRelTime v) { set(maxAgingTime, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaisyChainSettings.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
