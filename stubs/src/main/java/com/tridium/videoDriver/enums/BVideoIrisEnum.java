// Stand-in for the video-driver core's iris command choice (videoDriver module absent).
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoIrisEnum
  extends BFrozenEnum
{
  public static final BVideoIrisEnum none = new BVideoIrisEnum(0);
  public static final BVideoIrisEnum open = new BVideoIrisEnum(1);
  public static final BVideoIrisEnum close = new BVideoIrisEnum(2);
  public static final BVideoIrisEnum DEFAULT = none;

  private BVideoIrisEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoIrisEnum.class);
}
