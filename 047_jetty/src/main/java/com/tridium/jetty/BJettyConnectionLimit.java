package com.tridium.jetty;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Settings of the web server's limit on open connections; when tracking is on, the current and
 * peak counts are kept here.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "maxConnections", type = "int", defaultValue = "1000")
@NiagaraProperty(name = "idleTimeout", type = "long", defaultValue = "0")
@NiagaraProperty(name = "trackConnections", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "currentConnections", type = "int", defaultValue = "0", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "peakConnections", type = "int", defaultValue = "0", flags = Flags.READONLY | Flags.TRANSIENT)
public class BJettyConnectionLimit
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
   * Open connections allowed at once; 1000 by default.
   */
  public static final Property maxConnections = newProperty(0, 1000, null);
  public int getMaxConnections() { return getInt(maxConnections); }
  public void setMaxConnections(int v) { setInt(maxConnections, v, null); }

  /** Idle timeout, in milliseconds, of connections while the limit is reached; 0 keeps theirs. */
  public static final Property idleTimeout = newProperty(0, 0L, null);
  public long getIdleTimeout() { return getLong(idleTimeout); }
  public void setIdleTimeout(long v) { setLong(idleTimeout, v, null); }

  /**
   * When off, the two counts below are not kept.
   */
  public static final Property trackConnections = newProperty(0, false, null);
  public boolean getTrackConnections() { return getBoolean(trackConnections); }
  public void setTrackConnections(boolean v) { setBoolean(trackConnections, v, null); }

  /**
   * Read-only and transient: users cannot edit it, and it is not saved, so it starts at 0 after a
   * restart. There is no setter here.
   */
  public static final Property currentConnections = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getCurrentConnections() { return getInt(currentConnections); }

  /**
   * Like currentConnections, it is not saved and starts again at 0 after a restart.
   */
  public static final Property peakConnections = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getPeakConnections() { return getInt(peakConnections); }
  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJettyConnectionLimit.class);
  //endregion Type
}
