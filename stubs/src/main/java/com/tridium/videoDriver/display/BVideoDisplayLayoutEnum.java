// Stand-in for the video-driver core's plain display layouts, the default of a display (videoDriver module absent).
package com.tridium.videoDriver.display;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoDisplayLayoutEnum
  extends BFrozenEnum
  implements BIVideoDisplayLayout
{
  public static final BVideoDisplayLayoutEnum single = new BVideoDisplayLayoutEnum(0);
  public static final BVideoDisplayLayoutEnum quad = new BVideoDisplayLayoutEnum(1);
  public static final BVideoDisplayLayoutEnum DEFAULT = single;

  private BVideoDisplayLayoutEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoDisplayLayoutEnum.class);
}
