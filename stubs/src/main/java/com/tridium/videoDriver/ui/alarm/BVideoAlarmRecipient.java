// Stand-in for the video driver module (absent): BVideoAlarmRecipient, only the members the web UI parts call.
package com.tridium.videoDriver.ui.alarm;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVideoAlarmRecipient extends javax.baja.alarm.BAlarmRecipient
{
  /** Takes the alarm; the video popup it starts is the video driver's, which is absent. */
  public void handleAlarm(javax.baja.alarm.BAlarmRecord alarmRecord) {}
  public static final Type TYPE = Sys.loadType(BVideoAlarmRecipient.class);
  @Override public Type getType() { return TYPE; }
}
