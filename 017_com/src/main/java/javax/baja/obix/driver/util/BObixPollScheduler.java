/*
 * Scheduler that runs each poll by calling the pollable's own poll method. doPoll casts every
 * pollable to BIObixPollable, so any other kind fails with a ClassCastException.
 */
package javax.baja.obix.driver.util;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Poll scheduler that dispatches polls to BIObixPollable instances
 */
@NiagaraType
public class BObixPollScheduler extends BPollScheduler
{
////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Type loaded for this class by Sys, returned from getType.
   */
  public static final Type TYPE = Sys.loadType(BObixPollScheduler.class);
  
////////////////////////////////////////////////////
// doPoll
////////////////////////////////////////////////////

  /**
   * Really poll a BIPollable
   */
  public void doPoll(BIPollable pollable)
  {
    ((BIObixPollable) pollable).poll();
  }
}
