// Stand-in for the host framework's password rules of an authentication scheme (user module absent).
package com.tridium.user;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BGlobalPasswordConfiguration
  extends BStruct
{
  public static final Property warningPeriod = newProperty(0, BRelTime.makeDays(15), null);
  public BRelTime getWarningPeriod() { return (BRelTime)get(warningPeriod); }
  public void setWarningPeriod(BRelTime v) { set(warningPeriod, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGlobalPasswordConfiguration.class);
}
