package com.norderio.jsonToolkit.proofOfConcept.tools;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;

/**
 * Groups multiple inputs together before firing output.
 */
@NiagaraType
@NiagaraProperty(
        name = "delay",
        type = "BRelTime",
        defaultValue = "BRelTime.makeSeconds(5)",
        facets = {
                @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.FALSE"),
                @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"second\")"),
                @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(0)"),
                @Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(360)")
        }
)
@NiagaraActions({
        @NiagaraAction(
                name = "input",
                flags = Flags.SUMMARY
        ),
        @NiagaraAction(
                name = "delayedReceive",
                flags = Flags.HIDDEN
        )
})
@NiagaraTopic(
        name = "output",
        flags = Flags.SUMMARY
)
public class BCoalescingActionDelay extends BComponent {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "delay"

  /**
   * Slot for the {@code delay} property.
   * @see #getDelay
   * @see #setDelay
   */
  public static final Property delay = newProperty(0, BRelTime.makeSeconds(5), BFacets.make(BFacets.make(BFacets.make(BFacets.make("showMilliseconds", BBoolean.FALSE), BFacets.make("units", UnitDatabase.getUnit("second"))), BFacets.make("min", BRelTime.makeSeconds(0))), BFacets.make("max", BRelTime.makeSeconds(360))));
  
  /**
   * Get the {@code delay} property.
   * @see #delay
   */
  public BRelTime getDelay() { return (BRelTime)get(delay); }
  
  /**
   * Set the {@code delay} property.
   * @see #delay
   */
  public void setDelay(BRelTime v) { set(delay, v, null); }

  //endregion Property "delay"

  //region Action "input"

  /**
   * Slot for the {@code input} action.
   * @see #input()
   */
  public static final Action input = newAction(Flags.SUMMARY, null);
  
  /**
   * Invoke the {@code input} action.
   * @see #input
   */
  public void input() { invoke(input, null, null); }

  //endregion Action "input"

  //region Action "delayedReceive"

  /**
   * Slot for the {@code delayedReceive} action.
   * @see #delayedReceive()
   */
  public static final Action delayedReceive = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code delayedReceive} action.
   * @see #delayedReceive
   */
  public void delayedReceive() { invoke(delayedReceive, null, null); }

  //endregion Action "delayedReceive"

  //region Topic "output"

  /**
   * Slot for the {@code output} topic.
   * @see #fireOutput
   */
  public static final Topic output = newTopic(Flags.SUMMARY, null);
  
  /**
   * Fire an event for the {@code output} topic.
   * @see #output
   */
  public void fireOutput(BValue event) { fire(output, event, null); }

  //endregion Topic "output"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BCoalescingActionDelay.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    public void doInput() {
        // Cancelling any pending ticket before scheduling a new one is what merges a burst of
        // inputs into one output. Each input restarts the full delay, so output fires only after
        // the delay passes with no further input.
        cancelTimer();
        // Schedules the hidden delayedReceive action on this component. With the default 5 s
        // delay, inputs at 0 s and 3 s give a single output at 8 s.
        ticket = Clock.schedule(this, getDelay(), delayedReceive, null);
    }

    public void doDelayedReceive() {
        // The output event carries no value; subscribers only see that a coalesced burst ended.
        fireOutput(null);
    }

    @Override
    public void stopped() {
        // Drops any pending ticket so no output fires after the component has stopped.
        cancelTimer();
    }

    private void cancelTimer() {
        // The field starts as Clock.expiredTicket, so before the first input there is no ticket of
        // ours to cancel.
        if (ticket != Clock.expiredTicket) {
            ticket.cancel();
        }
    }

    public BIcon getIcon() { return BIcon.std("action.png"); }

    // Never null: it starts as expiredTicket, so cancelTimer needs no null check.
    private Clock.Ticket ticket = Clock.expiredTicket;
}
