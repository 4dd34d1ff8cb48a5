// Stand-in for the platform module's alarm support (package absent): an alarm of a platform service, offnormal or back to normal, with its source, text and data.
package com.tridium.platform.alarm;

import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformServiceAlarmRecord
  extends BStruct
{
  public static final Property normal = newProperty(0, false, null);
  public static final Property sourceName = newProperty(0, "", null);
  public static final Property text = newProperty(0, "", null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);

  public BPlatformServiceAlarmRecord() {}

  public BPlatformServiceAlarmRecord(boolean isNormal, String source, String msg, BFacets data)
  {
    setBoolean(normal, isNormal);
    setString(sourceName, source);
    setString(text, msg);
    set(alarmData, data);
  }

  public boolean getNormal() { return getBoolean(normal); }
  public String getSourceName() { return getString(sourceName); }
  public String getText() { return getString(text); }
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformServiceAlarmRecord.class);
}
