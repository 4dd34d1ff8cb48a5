// Stand-in for the host framework's ndriver device base (the ndriver module is absent).
package com.tridium.ndriver;

import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNDevice
  extends BDevice
{
  /** How deep the point manager subscribes below the points extension. */
  public int getPointManagerSubscribeDepth() { return 1; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDevice.class);
}
