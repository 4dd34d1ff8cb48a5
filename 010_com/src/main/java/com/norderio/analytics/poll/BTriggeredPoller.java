package com.norderio.analytics.poll;

import com.norderio.analytics.BAnalyticService;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BTriggeredPoller is a subclass of BAnalyticPoller with non-cyclic, on-demand execution.
 */
@NiagaraType
@NiagaraAction(name  = "execute",
               flags = 24)
public class BTriggeredPoller
   extends BAnalyticPoller
{
////////////////////////////////////////////////////////////////
// Action "execute"
////////////////////////////////////////////////////////////////

   /**
    * action to execute the poll
    */
   public static final Action execute = newAction(24, null);

   /**
    * Invoke action to execute the poll
    */
   public void execute() { invoke(execute, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   @Override
   public Type getType() { return TYPE; }

   /**
    * @return the Type for this class
    */
   public static final Type TYPE = Sys.loadType(BTriggeredPoller.class);

   /**
    * Execute requests are queued on the service's poller queue instead of running on the caller's
    * thread.
    */
   @Override
   public IFuture post(Action a, BValue arg, Context cx)
   {
      BAnalyticService svc = BAnalyticService.getInstance();
      // The request is dropped without any sign when the service is not steady or the poller is
      // stopped or disabled.
      if (svc != null && svc.isSteady() && isRunning() && getEnabled())
         svc.enqueuePoller(new Invocation(this, a, arg, cx));
      // Always returns null, so a caller gets no future to wait on.
      return null;
   }
}
