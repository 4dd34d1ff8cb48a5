// Stand-in for the video-driver core's alarm recorder (videoDriver module absent): a camera that records on an alarm.
package com.tridium.videoDriver.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BInterface;

public interface BIVideoAlarmRecorder
  extends BInterface
{
  /** Starts (or, on the return to normal, may stop) recording for the alarm. */
  void startRecordingAlarm(BAlarmRecord alarmRecord);
}
