// Stand-in for the host framework's alarm extension of a device (driver module absent): routes and acknowledges the device's alarms.
package javax.baja.driver.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmDeviceExt
  extends BDeviceExt
{
  public static final Property lastReceivedTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public BAbsTime getLastReceivedTime() { return (BAbsTime)get(lastReceivedTime); }
  public void setLastReceivedTime(BAbsTime v) { set(lastReceivedTime, v, null); }

  /** The type of the device's alarm imports; null for a device ext that imports none. */
  public Type getAlarmImportType() { return null; }

  public abstract void doRouteAlarm(BAlarmRecord alarm) throws Exception;

  public abstract BBoolean doAckAlarm(BAlarmRecord alarm) throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDeviceExt.class);
}
