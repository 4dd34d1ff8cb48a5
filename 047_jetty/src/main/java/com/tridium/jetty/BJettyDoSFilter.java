package com.tridium.jetty;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Settings of the web server's denial of service filter, which limits the requests per second
 * from one client; the names are those of the filter's init parameters.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "maxRequestsPerSec", type = "int", defaultValue = "25")
@NiagaraProperty(name = "delayMs", type = "long", defaultValue = "100")
@NiagaraProperty(name = "maxWaitMs", type = "long", defaultValue = "50")
@NiagaraProperty(name = "throttledRequests", type = "int", defaultValue = "5")
@NiagaraProperty(name = "throttleMs", type = "long", defaultValue = "30000")
@NiagaraProperty(name = "maxRequestMs", type = "long", defaultValue = "30000")
@NiagaraProperty(name = "maxIdleTrackerMs", type = "long", defaultValue = "30000")
@NiagaraProperty(name = "insertHeaders", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "trackSessions", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "remotePort", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "ipWhitelist", type = "String", defaultValue = "")
@NiagaraProperty(name = "managedAttr", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "tooManyCode", type = "int", defaultValue = "429")
public class BJettyDoSFilter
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
   * Requests a second allowed from one client before it is throttled.
   */
  public static final Property maxRequestsPerSec = newProperty(0, 25, null);
  public int getMaxRequestsPerSec() { return getInt(maxRequestsPerSec); }
  public void setMaxRequestsPerSec(int v) { setInt(maxRequestsPerSec, v, null); }

  /**
   * Delay in ms added to requests over the rate. In the filter, -1 rejects them and 0 passes them
   * without delay.
   */
  public static final Property delayMs = newProperty(0, 100L, null);
  public long getDelayMs() { return getLong(delayMs); }
  public void setDelayMs(long v) { setLong(delayMs, v, null); }

  /**
   * How long, in ms, a request blocks waiting for a throttle slot before it is suspended.
   */
  public static final Property maxWaitMs = newProperty(0, 50L, null);
  public long getMaxWaitMs() { return getLong(maxWaitMs); }
  public void setMaxWaitMs(long v) { setLong(maxWaitMs, v, null); }

  /**
   * Requests over the rate that may be handled at once. Any more wait.
   */
  public static final Property throttledRequests = newProperty(0, 5, null);
  public int getThrottledRequests() { return getInt(throttledRequests); }
  public void setThrottledRequests(int v) { setInt(throttledRequests, v, null); }

  /**
   * How long, in ms, a waiting throttled request stays suspended; 30000 is 30 seconds.
   */
  public static final Property throttleMs = newProperty(0, 30000L, null);
  public long getThrottleMs() { return getLong(throttleMs); }
  public void setThrottleMs(long v) { setLong(throttleMs, v, null); }

  /**
   * Longest time, in ms, a request may run before the filter stops it.
   */
  public static final Property maxRequestMs = newProperty(0, 30000L, null);
  public long getMaxRequestMs() { return getLong(maxRequestMs); }
  public void setMaxRequestMs(long v) { setLong(maxRequestMs, v, null); }

  /**
   * Idle time, in ms, after which a client's rate tracker is dropped.
   */
  public static final Property maxIdleTrackerMs = newProperty(0, 30000L, null);
  public long getMaxIdleTrackerMs() { return getLong(maxIdleTrackerMs); }
  public void setMaxIdleTrackerMs(long v) { setLong(maxIdleTrackerMs, v, null); }

  /**
   * Whether the filter adds its own headers to responses it delays or throttles.
   */
  public static final Property insertHeaders = newProperty(0, true, null);
  public boolean getInsertHeaders() { return getBoolean(insertHeaders); }
  public void setInsertHeaders(boolean v) { setBoolean(insertHeaders, v, null); }

  /**
   * Rates are tracked per session where one exists, else per address.
   */
  public static final Property trackSessions = newProperty(0, true, null);
  public boolean getTrackSessions() { return getBoolean(trackSessions); }
  public void setTrackSessions(boolean v) { setBoolean(trackSessions, v, null); }

  /**
   * When on, clients without a session are told apart by address and port, not address alone.
   */
  public static final Property remotePort = newProperty(0, false, null);
  public boolean getRemotePort() { return getBoolean(remotePort); }
  public void setRemotePort(boolean v) { setBoolean(remotePort, v, null); }

  /**
   * Comma-separated client addresses that the rate limit does not apply to.
   */
  public static final Property ipWhitelist = newProperty(0, "", null);
  public String getIpWhitelist() { return getString(ipWhitelist); }
  public void setIpWhitelist(String v) { setString(ipWhitelist, v, null); }

  /**
   * Whether the filter is also put in the servlet context as an attribute, so it can be managed
   * there.
   */
  public static final Property managedAttr = newProperty(0, false, null);
  public boolean getManagedAttr() { return getBoolean(managedAttr); }
  public void setManagedAttr(boolean v) { setBoolean(managedAttr, v, null); }

  /**
   * 429 is the HTTP status Too Many Requests, sent for rejected requests.
   */
  public static final Property tooManyCode = newProperty(0, 429, null);
  public int getTooManyCode() { return getInt(tooManyCode); }
  public void setTooManyCode(int v) { setInt(tooManyCode, v, null); }
  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJettyDoSFilter.class);
  //endregion Type
}
