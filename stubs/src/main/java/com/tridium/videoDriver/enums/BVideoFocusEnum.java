// Stand-in for the video-driver core's focus command choice (videoDriver module absent).
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoFocusEnum
  extends BFrozenEnum
{
  public static final BVideoFocusEnum none = new BVideoFocusEnum(0);
  public static final BVideoFocusEnum near = new BVideoFocusEnum(1);
  public static final BVideoFocusEnum far = new BVideoFocusEnum(2);
  public static final BVideoFocusEnum DEFAULT = none;

  private BVideoFocusEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoFocusEnum.class);
}
