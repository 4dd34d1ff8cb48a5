// Stand-in for the video driver module (absent): BVideoPlayback, the player of a camera's video, live or recorded from a time, that keeps the stream the camera opened for it.
package com.tridium.videoDriver.ui.playback;

import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoStream;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A view of the video cameras. */
@javax.baja.nre.annotations.NiagaraType(agent = @javax.baja.nre.annotations.AgentOn(types = { "videoDriver:IVideoCamera" }))
public class BVideoPlayback extends javax.baja.workbench.view.BWbView
  implements IVideoDestination
{
  public static final Type TYPE = Sys.loadType(BVideoPlayback.class);
  @Override public Type getType() { return TYPE; }

  /** The view of a camera: its live video. */
  public BVideoPlayback() { this(null, null, true); }

  /** A player titled with the alarm summary, showing live video or the recording from the time. */
  public BVideoPlayback(String alarmSummary, BAbsTime time, boolean live)
  {
    this.alarmSummary = alarmSummary;
    this.time = time;
    this.live = live;
  }

  public String getAlarmSummary() { return alarmSummary; }
  public BAbsTime getTime() { return time; }
  public boolean isLive() { return live; }

  /** The stream the camera opened for the player, or null while none came. */
  public IVideoStream getVideoStream() { return stream; }

  public void receiveVideoStream(IVideoStream stream) { this.stream = stream; }

  /** The camera opened no stream in time: the player stays empty. */
  public void videoStreamTimeout() { stream = null; }

  private final String alarmSummary;
  private final BAbsTime time;
  private final boolean live;
  private volatile IVideoStream stream;
}
