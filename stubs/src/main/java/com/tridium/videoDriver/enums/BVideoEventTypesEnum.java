// Stand-in for the video-driver core's video event type choice (videoDriver module absent).
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoEventTypesEnum
  extends BFrozenEnum
{
  public static final BVideoEventTypesEnum nullEvent = new BVideoEventTypesEnum(0);
  public static final BVideoEventTypesEnum motionStarted = new BVideoEventTypesEnum(1);
  public static final BVideoEventTypesEnum motionStopped = new BVideoEventTypesEnum(2);
  public static final BVideoEventTypesEnum customEvent = new BVideoEventTypesEnum(3);
  public static final BVideoEventTypesEnum eventExpired = new BVideoEventTypesEnum(4);
  public static final BVideoEventTypesEnum DEFAULT = nullEvent;

  private BVideoEventTypesEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoEventTypesEnum.class);
}
