// Stand-in for the host framework's per-user password settings (user module absent).
package com.tridium.user;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserPasswordConfiguration
  extends BStruct
{
  public static final Property forceResetAtNextLogin = newProperty(0, false, null);
  public boolean getForceResetAtNextLogin() { return getBoolean(forceResetAtNextLogin); }
  public void setForceResetAtNextLogin(boolean v) { setBoolean(forceResetAtNextLogin, v, null); }

  public static final Property expiration = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getExpiration() { return (BAbsTime)get(expiration); }
  public void setExpiration(BAbsTime v) { set(expiration, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPasswordConfiguration.class);
}
