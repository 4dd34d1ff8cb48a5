// Stand-in for the video driver module (absent): AlarmConsoleExt, only the members the web UI parts call.
package com.tridium.videoDriver.ui.alarm;

public class AlarmConsoleExt
{
  /** The ord of the camera the alarm's data names (cameraHandleOrd, else cameraOrd, as the alarm extension's video facets set them); BOrd.NULL when it names none. */
  public static javax.baja.naming.BOrd resolveVideoCameraObject(javax.baja.sys.BComponent component, javax.baja.alarm.BAlarmRecord alarmRecord)
  {
    javax.baja.sys.BFacets data = alarmRecord.getAlarmData();
    String ord = data.gets("cameraHandleOrd", data.gets("cameraOrd", ""));
    return ord.isEmpty() ? javax.baja.naming.BOrd.NULL : javax.baja.naming.BOrd.make(ord);
  }
  public static String getLocalizedMessage(java.lang.String key) { return null; }
}
