// Stand-in for the video driver module (absent): AlarmConsoleExt, only the members the web UI parts call.
package com.tridium.videoDriver.ui.alarm;

public class AlarmConsoleExt
{
  public static javax.baja.naming.BOrd resolveVideoCameraObject(javax.baja.sys.BComponent component, javax.baja.alarm.BAlarmRecord alarmRecord) { return null; }
  public static String getLocalizedMessage(java.lang.String key) { return null; }
}
