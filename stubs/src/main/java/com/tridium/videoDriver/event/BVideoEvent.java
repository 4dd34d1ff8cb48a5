// Stand-in for the video-driver core's video event record (videoDriver module absent).
package com.tridium.videoDriver.event;

import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVideoEvent
  extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  public static final Property eventType = newProperty(0, BVideoEventTypesEnum.nullEvent, null);
  public BVideoEventTypesEnum getEventType() { return (BVideoEventTypesEnum)get(eventType); }
  public void setEventType(BVideoEventTypesEnum v) { set(eventType, v, null); }

  public static final Property isNormal = newProperty(0, true, null);
  public boolean getIsNormal() { return getBoolean(isNormal); }
  public void setIsNormal(boolean v) { setBoolean(isNormal, v, null); }

  public static final Property cameraOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getCameraOrd() { return (BOrd)get(cameraOrd); }
  public void setCameraOrd(BOrd v) { set(cameraOrd, v, null); }

  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoEvent.class);

  public static BVideoEvent make(BVideoEventTypesEnum type, boolean normal)
  {
    BVideoEvent e = new BVideoEvent();
    e.setTimestamp(BAbsTime.now());
    e.setEventType(type);
    e.setIsNormal(normal);
    return e;
  }

  public static BVideoEvent makeNoEvent() { return new BVideoEvent(); }
  public static BVideoEvent makeMotionStarted() { return make(BVideoEventTypesEnum.motionStarted, false); }
  public static BVideoEvent makeMotionStopped() { return make(BVideoEventTypesEnum.motionStopped, true); }
  public static BVideoEvent makeOffNormalEvent() { return make(BVideoEventTypesEnum.customEvent, false); }

  /** Records the camera of the event; the point's alarm extension sees the event through the point's value. */
  public void updateProxyAlarmExt(BProxyExt proxy, BOrd camera)
  {
    setCameraOrd(camera);
    BControlPoint pt = proxy.getParentPoint();
    if (pt != null && pt.isRunning()) pt.execute();
  }

  public String toString(Context cx)
  {
    return getEventType().getTag() + (getIsNormal() ? " normal " : " offnormal ") + getTimestamp();
  }
}
