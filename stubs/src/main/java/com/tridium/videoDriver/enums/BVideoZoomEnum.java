// Stand-in for the video-driver core's zoom command choice (videoDriver module absent).
package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoZoomEnum
  extends BFrozenEnum
{
  public static final BVideoZoomEnum none = new BVideoZoomEnum(0);
  public static final BVideoZoomEnum zoomInSlow = new BVideoZoomEnum(1);
  public static final BVideoZoomEnum zoomInMedium = new BVideoZoomEnum(2);
  public static final BVideoZoomEnum zoomInFast = new BVideoZoomEnum(3);
  public static final BVideoZoomEnum zoomOutSlow = new BVideoZoomEnum(4);
  public static final BVideoZoomEnum zoomOutMedium = new BVideoZoomEnum(5);
  public static final BVideoZoomEnum zoomOutFast = new BVideoZoomEnum(6);
  public static final BVideoZoomEnum reset = new BVideoZoomEnum(7);
  public static final BVideoZoomEnum DEFAULT = none;

  private BVideoZoomEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoZoomEnum.class);
}
