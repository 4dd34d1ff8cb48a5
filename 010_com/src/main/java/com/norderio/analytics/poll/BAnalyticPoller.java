package com.norderio.analytics.poll;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BAnalyticPoller is the base class used to generate execution triggers used by {@link BAnalyticService}
 * <p>
 * Fundamentally an analytic poller iterates through a queue of registered analytic items and calls their "run()"
 * method.  The poller's size is the number of items in queue to poll.  The progress is the value between zero and 100
 * which indicates the overall percent complete of the entire queue.
 * <p>
 * Subclasses are:
 * <ul>
 *     <li>{@link BCyclicPoller}</li>
 *     <li>{@link BTriggeredPoller}</li>
 * </ul>
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(name    = "enabled",
                 type    = "boolean",
                 defaultValue = "true"),
@NiagaraProperty(name    = "size",
                 type    = "int",
                 flags   = 3,
                 defaultValue = "0"),
@NiagaraProperty(name    = "progress",
                 type    = "int",
                 flags   = 3,
                 facets  = @Facet("BFacets.make(BFacets.UNITS,BUnit.getUnit(\"percent\"))"),
                 defaultValue = "0"),
@NiagaraProperty(name    = "lastCycle",
                 type    = "BRelTime",
                 flags   = 3,
                 defaultValue = "BRelTime.DEFAULT"),
@NiagaraProperty(name    = "avgCycle",
                 type    = "BRelTime",
                 flags   = 3,
                 defaultValue = "BRelTime.DEFAULT"),
@NiagaraProperty(name    = "maxCycle",
                 type    = "BRelTime",
                 flags   = 3,
                 defaultValue = "BRelTime.DEFAULT"),
@NiagaraProperty(name    = "minInterval",
                 type    = "BRelTime",
                 defaultValue = "BRelTime.DEFAULT")
})
@NiagaraAction(name = "resetStatistics")
@NiagaraTopic(name  = "cycleComplete",
              flags = 8)
public class BAnalyticPoller
   extends BComponent
{
   // Every registered item, keyed by identity so that equal but distinct items each get their own
   // slot; this includes items that are only marked for removal.
   protected IdentityHashMap<AnalyticRunnable, AnalyticRunnable> allItems = new IdentityHashMap<>();
   protected int cycles;
   protected long cycleSum;
   private String lastName;
   // Execution order for a cycle; reads and writes are synchronized on this list.
   protected ArrayList<AnalyticConfigurable> queue = new ArrayList<>();
   // Items marked for removal, which stay in the queue and are skipped until clean() drops them.
   protected IdentityHashMap<AnalyticRunnable, AnalyticRunnable> toRemove = new IdentityHashMap<>();
   // Guards doExecute so that two callers can never run a cycle at the same time.
   private final AtomicBoolean executing = new AtomicBoolean(false);

////////////////////////////////////////////////////////////////
// Property "enabled"
////////////////////////////////////////////////////////////////

   /**
    * property to indicate poller should execute its cycle
    */
   public static final Property enabled = newProperty(0, true, null);

   /**
    * Enabled property to indicate whether or not the poller should process or ignore triggers.
    * @see #setEnabled
    */
   public boolean getEnabled() { return getBoolean(enabled); }

   /**
    * Enabled property to indicate whether or not the poller should process or ignore triggers.
    * @see #getEnabled()
    */
   public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "size"
////////////////////////////////////////////////////////////////

   /**
    * property to show number of items in poller queue
    */
   public static final Property size = newProperty(3, 0, null);

   public int getSize() { return getInt(size); }

   public void setSize(int v) { setInt(size, v, null); }

////////////////////////////////////////////////////////////////
// Property "progress"
////////////////////////////////////////////////////////////////

   /**
    * property to show percent status of work complete for an entire cycle (0 is no work is done, 100 is cycle complete)
    */
   public static final Property progress = newProperty(3, 0, BFacets.make("units", BUnit.getUnit("percent")));

   public int getProgress() { return getInt(progress); }

   public void setProgress(int v) { setInt(progress, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastCycle"
////////////////////////////////////////////////////////////////

   /**
    * amount of time to execute entire queue cycle this cycle in milliseconds
    */
   public static final Property lastCycle = newProperty(3, BRelTime.DEFAULT, null);

   public BRelTime getLastCycle() { return (BRelTime)get(lastCycle); }

   public void setLastCycle(BRelTime v) { set(lastCycle, v, null); }

////////////////////////////////////////////////////////////////
// Property "avgCycle"
////////////////////////////////////////////////////////////////

   /**
    * property to track of average cycle time in milliseconds
    */
   public static final Property avgCycle = newProperty(3, BRelTime.DEFAULT, null);

   public BRelTime getAvgCycle() { return (BRelTime)get(avgCycle); }

   public void setAvgCycle(BRelTime v) { set(avgCycle, v, null); }

////////////////////////////////////////////////////////////////
// Property "maxCycle"
////////////////////////////////////////////////////////////////

   /**
    * property to indicate maximum time taken to execute an entire cycle in milliseconds
    */
   public static final Property maxCycle = newProperty(3, BRelTime.DEFAULT, null);

   public BRelTime getMaxCycle() { return (BRelTime)get(maxCycle); }

   public void setMaxCycle(BRelTime v) { set(maxCycle, v, null); }

////////////////////////////////////////////////////////////////
// Property "minInterval"
////////////////////////////////////////////////////////////////

   /**
    * property to indicate minimum amount of time to wait between analytic updates
    */
   public static final Property minInterval = newProperty(0, BRelTime.DEFAULT, null);

   public BRelTime getMinInterval() { return (BRelTime)get(minInterval); }

   public void setMinInterval(BRelTime v) { set(minInterval, v, null); }

////////////////////////////////////////////////////////////////
// Action "resetStatistics"
////////////////////////////////////////////////////////////////

   /**
    * action to reset poller statistics
    */
   public static final Action resetStatistics = newAction(0, null);

   /**
    * Invoke action to reset poller statistics
    */
   public void resetStatistics() { invoke(resetStatistics, null, null); }

////////////////////////////////////////////////////////////////
// Topic "cycleComplete"
////////////////////////////////////////////////////////////////

   /**
    * topic to indicate poller cycle is complete
    * @see #fireCycleComplete
    */
   public static final Topic cycleComplete = newTopic(8, null);

   /**
    * Fire an event for the cycleComplete topic.
    */
   public void fireCycleComplete(BValue event) { fire(cycleComplete, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   @Override
   public Type getType() { return TYPE; }

   /**
    * @return the Type for this class
    */
   public static final Type TYPE = Sys.loadType(BAnalyticPoller.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

   public final void doExecute()
   {
      // Runs one cycle over the queue while the service is steady; if the service is null or not
      // steady, it only cleans up pending removals.
      BAnalyticService svc = BAnalyticService.getInstance();
      if (svc == null || !svc.isSteady())
      {
         clean();
         return;
      }

      int qsize = queueSize();
      if (isRunning() && getEnabled() && qsize > 0)
      {
         // A second concurrent trigger is logged and dropped instead of queuing behind the running
         // cycle.
         if (!executing.compareAndSet(false, true))
         {
            Utils.log().log(Level.WARNING, Utils.lex("trigPollerAlreadyRunning"), new Object[]{getNavName()});
            return;
         }

         try
         {
            setProgress(0);
            // enforce our targeted cycle time by adjusting the sleep time
            long start = System.currentTimeMillis();
            // Target end of the cycle; with the base default rate, end equals start and every
            // computed sleep is zero or negative.
            long end = start + getRate().getMillis();
            long tmp = 0;
            long sleep = 0;
            AnalyticRunnable exe;

            // The size is read again on each pass because register and unregister may change the
            // queue while the cycle runs.
            for (int i = 0; isRunning() && getEnabled() && qsize > i && svc.isSteady(); qsize = queueSize(), i++)
            {
               try
               {
                  synchronized (queue)
                  {
                     // Only the lookup is locked, so an item's run() never holds the queue lock.
                     exe = queue.get(i);
                  }
                  if (!exe.getEnabled() || toRemove.containsKey(exe))
                  {
                     // allow other things to run if the item does not need to execute
                     Thread.yield();
                     continue;
                  }

                  exe.run();
               }
               catch (Exception x)
               {
                  // A failing item is logged at FINER and the cycle moves on to the next item.
                  Utils.log().finer(x.getLocalizedMessage());
               }

               if (!svc.isSteady())
                  break;

               qsize = queueSize();
               // Skip pacing for the last index when the queue shrank under the loop.
               if (isRunning() && getEnabled() && i < qsize)
               {
                  tmp = i + 1;
                  // Example: qsize 10, i 3, so 4 are done (40%) and 6 remain.
                  int remaining = qsize - (int)tmp;
                  setProgress(toPercent((int)tmp, qsize));
                  if (remaining <= 0)
                     clean();
                  // allocate sleep time
                  sleep = (end - System.currentTimeMillis());
                  if (remaining > 0)
                  {
                     // spread the time left in the cycle over the remaining items
                     sleep /= (remaining + 1);
                  }
                  // enforce our minimum or maximum interval
                  sleep = Math.max(sleep, getMinInterval().getMillis());
                  // A max interval of zero or less means no upper limit; the min interval still
                  // applies when the deadline has already passed.
                  if (getMaxInterval().getMillis() > 0)
                     sleep = Math.min(sleep, getMaxInterval().getMillis());
                  // pause for the requested time so other threads can continue
                  synchronized (this)
                  {
                     if (sleep > 0)
                     {
                        try
                        {
                           // Uses wait rather than sleep so that stopped() can cut the pause short
                           // with notifyAll.
                           wait(sleep);
                        }
                        catch (Exception e) /*IGNORE*/
                        {
                        }
                     }
                     else
                     {
                        // allow other things to run
                        Thread.yield();
                     }
                  }
               }
            }

            // Set to 100 even when the loop stopped early.
            setProgress(100);
            if (isRunning() && getEnabled())
            {
               // Statistics are recorded only when the cycle was not cut short by stopping or
               // disabling.
               tmp = System.currentTimeMillis() - start;
               BRelTime cycle = BRelTime.make(tmp);
               setLastCycle(cycle);
               if (tmp > getMaxCycle().getMillis())
                  setMaxCycle(cycle);
               cycleSum += tmp;
               cycles++;
               // Running mean over all cycles since the last reset; cycleSum is a long, so
               // overflow is not a practical concern.
               tmp = cycleSum / cycles;
               setAvgCycle(BRelTime.make(tmp));
            }
            // cleanup items designated for removal
            clean();
            // fire event indicating the cycle is complete
            fireCycleComplete(null);
         }
         finally
         {
            // Always released, even if run() or an event throws, so later triggers are not blocked
            // for good.
            executing.set(false);
         }
      }
      else
         clean();
   }

   /**
    * Resets the cycle statistics.
    */
   public void doResetStatistics() { cycles = 0; cycleSum = 0; setAvgCycle(BRelTime.DEFAULT); setMaxCycle(BRelTime.DEFAULT); }

   @Override
   public BIcon getIcon() { return Utils.iconPoller; }

   @Override
   public void started()
      throws Exception
   {
      // Statistics start fresh on each start, before the poller registers itself under its display
      // name.
      doResetStatistics();
      syncWithService();
      super.started();
   }

   @Override
   public void stopped()
      throws Exception
   {
      // Drops all items, so after a restart they must register again.
      synchronized (queue)
      {
         queue.clear();
         toRemove.clear();
         allItems.clear();
      }
      synchronized (this)
      {
         // Wakes a cycle that is waiting between items, so it can see that it is no longer
         // running.
         notifyAll();
      }
      try
      {
         String name = lastName;
         lastName = null;
         // If the service is unavailable, the error is ignored so that shutdown still completes.
         BAnalyticService.getInstance().unregisterPoller(name);
      }
      catch (Exception e)
      {
         /*IGNORE*/
      }

      super.stopped();
   }

   // add poller item to end of queue
   public void register(AnalyticConfigurable r)
   {
      // put into the execution queue.  Begin preparing for execution
      synchronized (queue)
      {
         // A duplicate registration does not enqueue the item again; it cancels any pending
         // removal instead.
         if (!allItems.containsKey(r))
         {
            allItems.put(r, r);
            queue.add(r);
            // Size counts live items only, so it excludes those marked for removal.
            setSize(allItems.size() - toRemove.size());
         }
         else
            toRemove.remove(r);
      }
   }

   // mark poller item for removal on next execution cycle
   public void unregister(AnalyticConfigurable r)
   {
      synchronized (queue)
      {
         // Items that were never registered are ignored; removal is deferred so the list is not
         // shrunk under a running cycle's index.
         if (allItems.containsKey(r))
         {
            // mark the item for removal
            toRemove.put(r, r);
            setSize(allItems.size() - toRemove.size());
         }
      }
   }

   // removes all items marked for removal
   protected void clean()
   {
      BAnalyticService svc = BAnalyticService.getInstance();
      // Returns early when there is nothing to remove, so the fault-time updateConfig pass runs
      // only when removals are pending.
      if (toRemove.isEmpty())
         return;

      synchronized (queue)
      {
         AnalyticConfigurable tmp;
         // Iterates backwards so that remove(i) does not shift entries not yet visited.
         for (int i = queue.size(); --i >= 0; )
         {
            tmp = queue.get(i);
            if (svc != null && svc.getStatus().isFault())
               tmp.updateConfig();
            if (toRemove.containsKey(tmp))
            {
               queue.remove(i);
               allItems.remove(tmp);
               toRemove.remove(tmp);
            }
         }
      }
   }

   // get the maximum delay between poller items
   protected BRelTime getMaxInterval() { return BRelTime.DEFAULT; }

   // get the target time for an entire cycle
   protected BRelTime getRate() { return BRelTime.DEFAULT; }

   // register the poller name with the execution service
   protected void syncWithService()
   {
      BAnalyticService svc = BAnalyticService.getInstance();
      if (lastName != null)
         svc.unregisterPoller(lastName);
      if (isRunning())
      {
         // Stores the name the poller registered under, so a later rename or stop unregisters that
         // exact name.
         lastName = getDisplayName(null);
         svc.registerPoller(lastName, this);
      }
   }
   private int queueSize()
   {
      int size;
      synchronized (queue)
      {
         size = queue.size();
      }
      return size;
   }
   private int toPercent(int count, int size)
   {
      // Guards the division: an empty or over-counted queue reports 100%.
      if (count == 0) return 0;
      else if (count >= size) return 100;
      else if (size <= 0) return 100;
      // Truncates toward zero, so 2 of 3 gives 66.
      float res = (((float)count / size) * 100);
      return (int)res;
   }
}
