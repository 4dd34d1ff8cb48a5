// Stand-in for the host framework's ping health record of a network (driver module absent).
package javax.baja.driver.ping;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingHealth
  extends BStruct
{
  public static final Property lastOkTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property lastFailTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property down = newProperty(0, false, null);
  public static final Property lastFailCause = newProperty(0, "", null);

  public BAbsTime getLastOkTime() { return (BAbsTime)get(lastOkTime); }
  public BAbsTime getLastFailTime() { return (BAbsTime)get(lastFailTime); }
  public boolean isDown() { return getBoolean(down); }
  public void setDown(boolean v) { setBoolean(down, v, null); }

  /** Whether the last ping failed. */
  public boolean inFailure() { return isDown(); }

  /** Records a ping that was answered. */
  public void pingOk()
  {
    setDown(false);
    set(lastOkTime, BAbsTime.now(), null);
  }

  /** Acknowledges the alarm the failed pings raised; the health takes every acknowledgement. */
  public javax.baja.sys.BBoolean doAckAlarm(javax.baja.alarm.BAlarmRecord ackRequest) { return javax.baja.sys.BBoolean.TRUE; }

  /** Records a ping that failed, with its cause. */
  public void pingFail(String cause)
  {
    setDown(true);
    set(lastFailTime, BAbsTime.now(), null);
    setString(lastFailCause, cause == null ? "" : cause, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingHealth.class);
}
