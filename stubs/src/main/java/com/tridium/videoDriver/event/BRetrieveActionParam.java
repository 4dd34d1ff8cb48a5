// Stand-in for the video-driver core's event recall request (videoDriver module absent): the time to look around and how many events.
package com.tridium.videoDriver.event;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRetrieveActionParam
  extends BStruct
{
  public static final Property time = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getTime() { return (BAbsTime)get(time); }
  public void setTime(BAbsTime v) { set(time, v, null); }

  public static final Property numEvents = newProperty(0, 20, null);
  public int getNumEvents() { return getInt(numEvents); }
  public void setNumEvents(int v) { setInt(numEvents, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRetrieveActionParam.class);
}
