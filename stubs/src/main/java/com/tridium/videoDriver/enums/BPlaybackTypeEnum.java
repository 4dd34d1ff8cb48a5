// Stand-in for the video-driver core's playback mode choice (videoDriver module absent).
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPlaybackTypeEnum
  extends BFrozenEnum
{
  public static final BPlaybackTypeEnum live = new BPlaybackTypeEnum(0);
  public static final BPlaybackTypeEnum play = new BPlaybackTypeEnum(1);
  public static final BPlaybackTypeEnum pause = new BPlaybackTypeEnum(3);
  public static final BPlaybackTypeEnum fastFwd = new BPlaybackTypeEnum(4);
  public static final BPlaybackTypeEnum fastRew = new BPlaybackTypeEnum(5);
  public static final BPlaybackTypeEnum slowFwd = new BPlaybackTypeEnum(6);
  public static final BPlaybackTypeEnum slowRew = new BPlaybackTypeEnum(7);
  public static final BPlaybackTypeEnum stop = new BPlaybackTypeEnum(2);
  public static final BPlaybackTypeEnum DEFAULT = live;

  private BPlaybackTypeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlaybackTypeEnum.class);
}
