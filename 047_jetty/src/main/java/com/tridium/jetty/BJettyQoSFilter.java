package com.tridium.jetty;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Settings of the web server's quality of service filter, which limits the requests served at
 * once and queues the rest by priority; the names are those of the filter's init parameters.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "maxRequests", type = "int", defaultValue = "10")
@NiagaraProperty(name = "maxPriority", type = "int", defaultValue = "10")
@NiagaraProperty(name = "waitMs", type = "long", defaultValue = "50")
@NiagaraProperty(name = "suspendMs", type = "long", defaultValue = "-1")
@NiagaraProperty(name = "managedAttr", type = "boolean", defaultValue = "false")
public class BJettyQoSFilter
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
   * Requests served at once. The rest are queued.
   */
  public static final Property maxRequests = newProperty(0, 10, null);
  public int getMaxRequests() { return getInt(maxRequests); }
  public void setMaxRequests(int v) { setInt(maxRequests, v, null); }

  /**
   * Highest priority level. Queued requests resume highest priority first.
   */
  public static final Property maxPriority = newProperty(0, 10, null);
  public int getMaxPriority() { return getInt(maxPriority); }
  public void setMaxPriority(int v) { setInt(maxPriority, v, null); }

  /**
   * How long, in ms, a request blocks for a free slot before it is suspended and queued.
   */
  public static final Property waitMs = newProperty(0, 50L, null);
  public long getWaitMs() { return getLong(waitMs); }
  public void setWaitMs(long v) { setLong(waitMs, v, null); }

  /**
   * How long, in ms, a queued request stays suspended. -1 uses the server's default timeout.
   */
  public static final Property suspendMs = newProperty(0, -1L, null);
  public long getSuspendMs() { return getLong(suspendMs); }
  public void setSuspendMs(long v) { setLong(suspendMs, v, null); }

  /**
   * Whether the filter is also put in the servlet context as an attribute, so it can be managed
   * there.
   */
  public static final Property managedAttr = newProperty(0, false, null);
  public boolean getManagedAttr() { return getBoolean(managedAttr); }
  public void setManagedAttr(boolean v) { setBoolean(managedAttr, v, null); }
  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJettyQoSFilter.class);
  //endregion Type
}
