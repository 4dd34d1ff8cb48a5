package com.norderio.analytics.poll;

import com.norderio.analytics.BAnalyticService;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCyclicPoller is a concrete implementation that operates at a configurable rate.  A thread is started to poll and
 * execute at the requested timing interval.  The poller may use its "maxInterval" to limit the amount of time between
 * analytic item executions within the same execution cycle.  The maximum interval should be used to spread the load
 * over the entire cycle.
 */
@NiagaraType
@NiagaraProperties({
// Zero, the default, leaves the gap between items capped only by the rate.
@NiagaraProperty(name    = "maxInterval",
                 type    = "BRelTime",
                 defaultValue = "BRelTime.DEFAULT"),
@NiagaraProperty(name    = "rate",
                 type    = "BRelTime",
                 defaultValue = "BRelTime.MINUTE")
})
public class BCyclicPoller
   extends BAnalyticPoller
   implements Runnable
{
////////////////////////////////////////////////////////////////
// Property "maxInterval"
////////////////////////////////////////////////////////////////

   /**
    * property to indicate max amount of time to wait between analytic updates.
    */
   public static final Property maxInterval = newProperty(0, BRelTime.DEFAULT, null);

   @Override
   public BRelTime getMaxInterval() { return (BRelTime)get(maxInterval); }

   public void setMaxInterval(BRelTime v) { set(maxInterval, v, null); }

////////////////////////////////////////////////////////////////
// Property "rate"
////////////////////////////////////////////////////////////////

   /**
    * property to set the rate at which the analytic service should execute items.
    */
   public static final Property rate = newProperty(0, BRelTime.MINUTE, null);

   @Override
   public BRelTime getRate() { return (BRelTime)get(rate); }

   public void setRate(BRelTime v) { set(rate, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   @Override
   public Type getType() { return TYPE; }

   /**
    * @return the Type for this class
    */
   public static final Type TYPE = Sys.loadType(BCyclicPoller.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

   /**
    * Class constructor.
    */
   public BCyclicPoller()
   {
   }

   /**
    * Class constructor.
    *
    * @param rate Defines the rate at which the service should run.
    */
   public BCyclicPoller(BRelTime rate)
   {
      setRate(rate);
   }

   // Poller thread loop: at most one cycle per rate period, with a 5 s back-off while the service
   // is not steady.
   @Override
   public void run()
   {
      long start = 0, end = 0, remaining = 0;
      while (isRunning())
      {
         start = System.currentTimeMillis();
         // allocate delay time
         end = start + getRate().getMillis();
         doExecute();
         // wait out whatever is left of the cycle
         remaining = end - System.currentTimeMillis();
         // An overrunning cycle starts the next one immediately, with no wait.
         if (remaining > 0 && isRunning())
         {
            if (!BAnalyticService.getInstance().isSteady())
               remaining = 5000;
            synchronized (this)
            {
               try
               {
                  // A notifyAll from stopped() ends this wait early, so the thread can exit
                  // promptly.
                  wait(remaining);
               }
               catch (Exception e) /*IGNORE*/
               {
               }
            }
         }
      }
   }

   @Override
   public void started()
      throws Exception
   {
      // The thread is started before super.started(), so the first doExecute may run before the
      // poller has registered with the service.
      Thread t = new Thread(this, "Analytics - " + getDisplayName(null));
      t.setPriority(BAnalyticService.getInstance().getThreadPriority());
      // As a daemon thread it does not keep the JVM alive on shutdown.
      t.setDaemon(true);
      t.start();
      super.started();
   }
}
