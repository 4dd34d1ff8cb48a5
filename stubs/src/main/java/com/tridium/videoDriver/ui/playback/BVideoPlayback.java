// Stand-in for the video driver module (absent): BVideoPlayback, only the members the web UI parts call.
package com.tridium.videoDriver.ui.playback;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVideoPlayback extends javax.baja.ui.BWidget
{
  public static final Type TYPE = Sys.loadType(BVideoPlayback.class);
  @Override public Type getType() { return TYPE; }
  public BVideoPlayback(java.lang.String alarmSummary, javax.baja.sys.BAbsTime time, boolean live) {}
}
