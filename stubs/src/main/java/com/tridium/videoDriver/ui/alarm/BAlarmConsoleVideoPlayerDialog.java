// Stand-in for the video driver module (absent): BAlarmConsoleVideoPlayerDialog, the alarm console's video player; hooks a player to the camera of an alarm.
package com.tridium.videoDriver.ui.alarm;

import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmConsoleVideoPlayerDialog extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BAlarmConsoleVideoPlayerDialog.class);
  @Override public Type getType() { return TYPE; }

  /** Has the camera stream to the player: live video, or its recording played from the player's time. */
  public static void hookViewToCamera(javax.baja.sys.BObject object, javax.baja.alarm.BAlarmRecord alarmRecord, BVideoPlayback videoPlayback)
  {
    BPlaybackParams params = new BPlaybackParams();
    if (!videoPlayback.isLive())
    {
      params.setPlaybackType(BPlaybackTypeEnum.play);
      params.setTimeIndex(videoPlayback.getTime());
    }
    ((BIVideoSource)object).streamToDestination(params, videoPlayback);
  }
}
