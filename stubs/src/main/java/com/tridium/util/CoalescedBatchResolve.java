// Stand-in for the framework's batch ord resolver (util module absent): resolves each ord against the base, keeping the target or the failure.
package com.tridium.util;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class CoalescedBatchResolve
{
  public CoalescedBatchResolve(BOrd[] ords)
  {
    this.ords = ords.clone();
    this.targets = new OrdTarget[ords.length];
    this.errors = new Throwable[ords.length];
  }

  public CoalescedBatchResolve resolve(BObject base, Context cx)
  {
    for (int i = 0; i < ords.length; ++i)
    {
      try
      {
        targets[i] = ords[i].resolve(base, cx);
      }
      catch (Exception e)
      {
        errors[i] = e;
      }
    }
    return this;
  }

  public boolean isResolved(int i) { return targets[i] != null; }
  public OrdTarget getTarget(int i) { return targets[i]; }
  public Throwable getException(int i) { return errors[i]; }

  private final BOrd[] ords;
  private final OrdTarget[] targets;
  private final Throwable[] errors;
}
