// Stand-in for the platform module's alarm support (package absent): the source name and texts of a platform service's alarms, and the records made from them.
package com.tridium.platform.alarm;

import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BPlatformAlarmSupport
  extends BStruct
{
  public static final Property sourceName = newProperty(0, BFormat.DEFAULT, null);
  public static final Property toOffnormalText = newProperty(0, BFormat.DEFAULT, null);
  public static final Property toFaultText = newProperty(0, BFormat.DEFAULT, null);
  public static final Property toNormalText = newProperty(0, BFormat.DEFAULT, null);

  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public void setSourceName(BFormat v) { set(sourceName, v); }
  public BFormat getToOffnormalText() { return (BFormat)get(toOffnormalText); }
  public void setToOffnormalText(BFormat v) { set(toOffnormalText, v); }
  public BFormat getToFaultText() { return (BFormat)get(toFaultText); }
  public void setToFaultText(BFormat v) { set(toFaultText, v); }
  public BFormat getToNormalText() { return (BFormat)get(toNormalText); }
  public void setToNormalText(BFormat v) { set(toNormalText, v); }

  /** A record of an alarm going offnormal, with the given alarm data. */
  public BPlatformServiceAlarmRecord makeNewOffnormalAlarm(BFacets data)
  {
    return new BPlatformServiceAlarmRecord(false, getSourceName().format(this, null), getToOffnormalText().format(this, null), data);
  }

  /** A record of the alarm returning to normal, with the given alarm data. */
  public BPlatformServiceAlarmRecord makeToNormal(BFacets data)
  {
    return new BPlatformServiceAlarmRecord(true, getSourceName().format(this, null), getToNormalText().format(this, null), data);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformAlarmSupport.class);
}
