// Stand-in for the video-driver core's aspect ratio choice (videoDriver module absent).
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoAspectRatioEnum
  extends BFrozenEnum
{
  public static final BVideoAspectRatioEnum standard_def = new BVideoAspectRatioEnum(0);
  public static final BVideoAspectRatioEnum high_def = new BVideoAspectRatioEnum(1);
  public static final BVideoAspectRatioEnum DEFAULT = standard_def;

  private BVideoAspectRatioEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoAspectRatioEnum.class);
}
