// Stand-in for the video-driver core's playback speed step (videoDriver module absent): ten steps, slowest first.
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPlaybackSpeedEnum
  extends BFrozenEnum
{
  public static final BPlaybackSpeedEnum speed0 = new BPlaybackSpeedEnum(0);
  public static final BPlaybackSpeedEnum speed1 = new BPlaybackSpeedEnum(1);
  public static final BPlaybackSpeedEnum speed2 = new BPlaybackSpeedEnum(2);
  public static final BPlaybackSpeedEnum speed3 = new BPlaybackSpeedEnum(3);
  public static final BPlaybackSpeedEnum speed4 = new BPlaybackSpeedEnum(4);
  public static final BPlaybackSpeedEnum speed5 = new BPlaybackSpeedEnum(5);
  public static final BPlaybackSpeedEnum speed6 = new BPlaybackSpeedEnum(6);
  public static final BPlaybackSpeedEnum speed7 = new BPlaybackSpeedEnum(7);
  public static final BPlaybackSpeedEnum speed8 = new BPlaybackSpeedEnum(8);
  public static final BPlaybackSpeedEnum speed9 = new BPlaybackSpeedEnum(9);
  public static final BPlaybackSpeedEnum DEFAULT = speed0;

  private BPlaybackSpeedEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlaybackSpeedEnum.class);
}
