// Stand-in for the ndriver module's poll scheduler (ndriver module absent): polls each subscribed ndriver pollable.
package com.tridium.ndriver.poll;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNPollScheduler
  extends BPollScheduler
{
  public void doPoll(BIPollable p) throws Exception
  {
    if (p instanceof BINPollable) ((BINPollable)p).doPoll();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNPollScheduler.class);
}
