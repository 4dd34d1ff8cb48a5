// Stand-in for the host framework's time trigger (control module absent): while running, fires its fireTrigger topic at the times its mode gives.
package javax.baja.control.trigger;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BTimeTrigger
  extends BComponent
{
  public static final Property triggerMode = newProperty(0, new BIntervalTriggerMode(), null);
  public BTriggerMode getTriggerMode() { return (BTriggerMode)get(triggerMode); }

  /** Fired at each trigger time; link it to the action to run. */
  public static final Topic fireTrigger = newTopic(0, null);

  /** Fires the topic and waits for the next time; the trigger's own clock calls it. */
  public static final Action trigger = newAction(Flags.HIDDEN, null);

  /** When the trigger last fired and when it fires next (null when it waits to be invoked). */
  public static final Property lastTrigger = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property nextTrigger = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BTimeTrigger() {}
  public BTimeTrigger(BTriggerMode mode) { set(triggerMode, mode, null); }

  /** The next firing from now. */
  public BAbsTime getNextTrigger() { return getTriggerMode().getNextTrigger(BAbsTime.now()); }

  public void doTrigger()
  {
    set(lastTrigger, BAbsTime.now(), null);
    fire(fireTrigger, null, null);
    schedule();
  }

  public void started() { schedule(); }

  public void stopped() { ticket.cancel(); }

  public void changed(Property p, Context cx)
  {
    if (isRunning() && p == triggerMode) schedule();
  }

  private synchronized void schedule()
  {
    ticket.cancel();
    BAbsTime next = getNextTrigger();
    set(nextTrigger, next, null);
    if (next.isNull()) return;
    ticket = Clock.schedule(this, next, trigger, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);

  private Clock.Ticket ticket = Clock.expiredTicket;
}
