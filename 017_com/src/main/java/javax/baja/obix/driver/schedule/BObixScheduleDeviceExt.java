/*
 * Schedule device extension that must sit directly under an oBIX client, from which it reaches the
 * client, the network and a logger. Its two actions return the client's slot ORD or start a
 * schedule discovery job whose argument is the client's "lobby" child. Any action posted to it
 * goes onto the network's worker queue instead of running on the caller's thread. Subclasses
 * supply the server's schedule contract and the real export in execute; the base execute only
 * throws. attach and detach just toggle the flag that isAttached reports.
 */
package javax.baja.obix.driver.schedule;

import java.util.logging.Logger;

import javax.baja.driver.util.BDescriptorDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

import obix.Uri;

/**
 * BObixScheduleDeviceExt is the base class for schedule device extension.
 */
@NiagaraType
@NiagaraActions
({
  @NiagaraAction(
    name = "getClient",
    returnType = "BOrd",
    flags = 4
  ),
  @NiagaraAction(
    name = "submitScheduleDiscoveryJob",
    returnType = "BOrd",
    flags = 4
  )
})
public class BObixScheduleDeviceExt
  extends BDescriptorDeviceExt
{

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

/** Slot for the {@code getClient} action. */
public static final Action getClient = newAction(4, null);

/** Invoke the {@code getClient} action. */
public BOrd getClient() { return (BOrd)invoke(getClient, null, null); }

/** Slot for the {@code submitScheduleDiscoveryJob} action. */
public static final Action submitScheduleDiscoveryJob = newAction(4, null);

/** Invoke the {@code submitScheduleDiscoveryJob} action. */
public BOrd submitScheduleDiscoveryJob() { return (BOrd)invoke(submitScheduleDiscoveryJob, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixScheduleDeviceExt.class);

  public void attach()
  {
    attached = true;
  }

  public void detach()
  {
    attached = false;
  }

////////////////////////////////////////////////////////////////
// Action Handlers
////////////////////////////////////////////////////////////////

  public BOrd doGetClient()
  {
    return getObixClient().getSlotPathOrd();
  }

  public BOrd doSubmitScheduleDiscoveryJob(Context cx)
  {
    // The lobby value becomes the job's args, and the job's doDiscover uses args.toString(null) as
    // the href of the first object it reads.
    return (BOrd)new BObixScheduleDiscoveryJob(this, getObixClient().get("lobby")).submit(cx);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  public boolean isAttached() { return attached; }

  // The invocation runs later on the network worker, and callers get null instead of a future they
  // could wait on.
  public IFuture post(Action action, BValue arg, Context cx)
  {
    Invocation inv = new Invocation(this, action, arg, cx);
    getObixNetwork().enqueue(inv);
    return null;
  }
  
  /**
   * Override to return the contract that identifies
   * schedules on the server.
   * @return null if there is no override
   */
  public Uri getScheduleContract()
  {
    // Discovery passes this contract to Contract.contains when deciding whether a read object is
    // marked as a schedule.
    return null;
  }  

////////////////////////////////////////////////////////////////
// Abstract
////////////////////////////////////////////////////////////////

  public void execute(BObixScheduleExport export) throws Exception
  {
    // BObixScheduleExport.doExecute calls this, catches this exception, logs it and marks the
    // export failed, so a subclass must override it for exports to work.
    throw new UnsupportedOperationException("BObixScheduleDeviceExt.execute() not implemented");
  }

////////////////////////////////////////////////////////////////
// BDeviceExt
////////////////////////////////////////////////////////////////

  public Type getDeviceType() { return BObixClient.TYPE; }

  // Final, so every subclass shows the same schedule icon with the add badge.
  public final BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public Logger getLogger()
  {
    // Built once and then cached; a client logger named "obix" gives "obix-Schedules".
    if (log==null)
    {
      try
      {
        log = Logger.getLogger(getObixClient().getLogger().getName() + "-Schedules");
      }
      catch (Exception x)
      {
        // If building the derived logger throws, the client's own logger is cached and used
        // instead.
        log = getObixClient().getLogger();
      }
    }
    return log;
  }
  private Logger log;
  
  public BObixClient getObixClient()
  {
    // A parent that is not a BObixClient throws ClassCastException here, and every accessor below
    // goes through this cast.
    return (BObixClient)getParent();
  }

  public BObixNetwork getObixNetwork()
  {
    return getObixClient().getObixNetwork();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private boolean attached;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private static final BIcon icon =
    BIcon.make(BIcon.std("schedule.png"), BIcon.std("badges/add.png"));

}
