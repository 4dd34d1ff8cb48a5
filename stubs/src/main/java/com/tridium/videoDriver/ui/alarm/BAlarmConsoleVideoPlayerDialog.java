// Stand-in for the video driver module (absent): BAlarmConsoleVideoPlayerDialog, only the members the web UI parts call.
package com.tridium.videoDriver.ui.alarm;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmConsoleVideoPlayerDialog extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BAlarmConsoleVideoPlayerDialog.class);
  @Override public Type getType() { return TYPE; }
  public static void hookViewToCamera(javax.baja.sys.BObject object, javax.baja.alarm.BAlarmRecord alarmRecord, com.tridium.videoDriver.ui.playback.BVideoPlayback videoPlayback) { }
}
