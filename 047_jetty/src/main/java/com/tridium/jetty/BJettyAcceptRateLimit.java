package com.tridium.jetty;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Settings of the web server's limit on the connections accepted per period (in milliseconds).
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "acceptRateLimit", type = "int", defaultValue = "100")
@NiagaraProperty(name = "period", type = "long", defaultValue = "1000")
public class BJettyAcceptRateLimit
  extends BStruct
{
  //region Properties
  public static final Property enabled = newProperty(0, false, null);
  /**
   * Off by default.
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Connections accepted per period. With the defaults, 100 per 1000 ms, that is 100 a second.
   */
  public static final Property acceptRateLimit = newProperty(0, 100, null);
  public int getAcceptRateLimit() { return getInt(acceptRateLimit); }
  public void setAcceptRateLimit(int v) { setInt(acceptRateLimit, v, null); }

  /**
   * Period length in milliseconds. Changing it alone changes the rate: 500 with a limit of 100
   * allows 200 a second.
   */
  public static final Property period = newProperty(0, 1000L, null);
  public long getPeriod() { return getLong(period); }
  public void setPeriod(long v) { setLong(period, v, null); }
  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJettyAcceptRateLimit.class);
  //endregion Type
}
