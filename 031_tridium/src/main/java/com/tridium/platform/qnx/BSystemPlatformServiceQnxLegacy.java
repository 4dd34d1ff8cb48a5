package com.tridium.platform.qnx;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.alarm.BPlatformAlarmSupport;

/**
 * The system platform service of an older QNX host, which reports its jumper and backup battery.
 */
@NiagaraType
public class BSystemPlatformServiceQnxLegacy
  extends BSystemPlatformServiceQnx
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceQnxLegacy.class);

  /**
   * Both properties default to false. They are outside the parent's SYSTEM_PROPERTIES, so the
   * parent's load does not set them.
   */
  public static final Property isJumperPresent = newProperty(0, false, null);
  public boolean getIsJumperPresent() { return getBoolean(isJumperPresent); }
  public void setIsJumperPresent(boolean v) { setBoolean(isJumperPresent, v, null); }

  public static final Property isBatteryPresent = newProperty(0, false, null);
  public boolean getIsBatteryPresent() { return getBoolean(isBatteryPresent); }
  public void setIsBatteryPresent(boolean v) { setBoolean(isBatteryPresent, v, null); }
}
