// Stand-in for the video driver module (absent): BVideoPlaybackMultistream, the playback of a camera's recorded streams several at once, the target that the playback chooser and the multistream viewer are views of.
package com.tridium.videoDriver.ui.playback;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVideoPlaybackMultistream
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoPlaybackMultistream.class);
}
