// Stand-in for the video-driver core's frame rate choice (videoDriver module absent).
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoFrameRateEnum
  extends BFrozenEnum
{
  public static final BVideoFrameRateEnum low = new BVideoFrameRateEnum(0);
  public static final BVideoFrameRateEnum medium = new BVideoFrameRateEnum(1);
  public static final BVideoFrameRateEnum high = new BVideoFrameRateEnum(2);
  public static final BVideoFrameRateEnum DEFAULT = low;

  private BVideoFrameRateEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoFrameRateEnum.class);
}
