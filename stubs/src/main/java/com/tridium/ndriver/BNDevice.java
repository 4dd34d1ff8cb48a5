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

  /** Runs the work on the network's worker thread (or a thread of its own off a network). */
  public void postAsync(Runnable r)
  {
    for (javax.baja.sys.BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BNNetwork) { ((BNNetwork)p).postAsync(r); return; }
    new Thread(r, "NDevice.async").start();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDevice.class);
}
