package com.tridium.platform.qnx;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.alarm.BPlatformAlarmSupport;

/**
 * The system platform service of a QNX host with a tamper switch, which can raise an alarm when opened.
 */
@NiagaraType
public class BSystemPlatformServiceQnxJavelina
  extends BSystemPlatformServiceQnx
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceQnxJavelina.class);

  /**
   * None of the tamper properties is in the parent's SYSTEM_PROPERTIES, so the parent's load never
   * sets them.
   */
  public static final Property tamperSwitchEnabled = newProperty(0, false, null);
  public boolean getTamperSwitchEnabled() { return getBoolean(tamperSwitchEnabled); }
  public void setTamperSwitchEnabled(boolean v) { setBoolean(tamperSwitchEnabled, v, null); }

  /**
   * Defaults to true, so the switch counts as ok until it is set otherwise.
   */
  public static final Property tamperSwitchOk = newProperty(0, true, null);
  public boolean getTamperSwitchOk() { return getBoolean(tamperSwitchOk); }
  public void setTamperSwitchOk(boolean v) { setBoolean(tamperSwitchOk, v, null); }

  public static final Property tamperSwitchAlarmSupport = newProperty(0, new BPlatformAlarmSupport(), null);
  public BPlatformAlarmSupport getTamperSwitchAlarmSupport() { return (BPlatformAlarmSupport)get(tamperSwitchAlarmSupport); }
  public void setTamperSwitchAlarmSupport(BPlatformAlarmSupport v) { set(tamperSwitchAlarmSupport, v, null); }
}
