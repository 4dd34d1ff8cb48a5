// Stand-in for the video driver module (absent): BLiveVideo, only the members the web UI parts call.
package com.tridium.videoDriver.ui.playback;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A view of the video cameras. */
@javax.baja.nre.annotations.NiagaraType(agent = @javax.baja.nre.annotations.AgentOn(types = { "videoDriver:IVideoCamera" }))
public class BLiveVideo extends javax.baja.workbench.view.BWbView
{
  public static final Type TYPE = Sys.loadType(BLiveVideo.class);
  @Override public Type getType() { return TYPE; }
}
