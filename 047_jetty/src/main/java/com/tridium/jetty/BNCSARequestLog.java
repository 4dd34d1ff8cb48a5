package com.tridium.jetty;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * Settings of the web server's NCSA request log, written to the web service's log directory.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "retainDays", type = "int", defaultValue = "31")
@NiagaraProperty(name = "extendedFormat", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "logCookies", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "logTimeZone", type = "BTimeZone", defaultValue = "BTimeZone.UTC")
public class BNCSARequestLog
  extends BStruct
{
  //region Properties
  public static final Property enabled = newProperty(0, false, null);
  /**
   * Off by default, so no request log is written.
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Days a dated log file is kept before it is deleted.
   */
  public static final Property retainDays = newProperty(0, 31, null);
  public int getRetainDays() { return getInt(retainDays); }
  public void setRetainDays(int v) { setInt(retainDays, v, null); }

  /**
   * The extended NCSA format adds the referrer and user agent to each line.
   */
  public static final Property extendedFormat = newProperty(0, false, null);
  public boolean getExtendedFormat() { return getBoolean(extendedFormat); }
  public void setExtendedFormat(boolean v) { setBoolean(extendedFormat, v, null); }

  /**
   * When on, each line also holds the request's cookies. Off by default.
   */
  public static final Property logCookies = newProperty(0, false, null);
  public boolean getLogCookies() { return getBoolean(logCookies); }
  public void setLogCookies(boolean v) { setBoolean(logCookies, v, null); }

  /**
   * Time zone of the logged timestamps. UTC by default, so lines do not shift with the station's
   * zone.
   */
  public static final Property logTimeZone = newProperty(0, BTimeZone.UTC, null);
  public BTimeZone getLogTimeZone() { return (BTimeZone)get(logTimeZone); }
  public void setLogTimeZone(BTimeZone v) { set(logTimeZone, v, null); }
  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNCSARequestLog.class);
  //endregion Type
}
