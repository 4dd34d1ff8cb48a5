/*
 * An event source that subscribes to the component its ord resolves to and turns each component
 * event whose id is in the events mask into a BEvent handed to process. started builds the inner
 * subscriber, subscribes it when the ord is set and applies the mask. changed rebuilds the
 * subscription when ord or depth changes while running and updates the mask when events changes.
 * stopped drops every subscription. The subscriber field is shared by all three callbacks and is
 * assigned only in started, so stopped and changed rely on started having run first.
 */
package com.tridium.event.sources;

import javax.baja.event.BEvent;
import javax.baja.event.BEventSource;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * EventSource that subscribes to BComponentEvents from a space component.
 *
 */
@NiagaraType

@NiagaraProperty(
  name = "ord",
  type = "BOrd",
  defaultValue = "BOrd.DEFAULT",
  flags = 8
)
@NiagaraProperty(
  name = "depth",
  type = "int",
  defaultValue = "0",
  flags = 8
)
@NiagaraProperty(
  name = "events",
  type = "BComponentEventMask",
  defaultValue = "BComponentEventMask.EMPTY",
  flags = 0
)
public class BComponentEventSource extends BEventSource
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "ord"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>ord</code> property.
   * @see com.tridium.event.sources.BComponentEventSource#getOrd
   * @see com.tridium.event.sources.BComponentEventSource#setOrd
   */
  public static final Property ord = newProperty(8, BOrd.DEFAULT, null);
  
  /** Get the <code>ord</code> property. */
  public BOrd getOrd() { return (BOrd)get(ord); }
  
  /** Set the <code>ord</code> property. */
  public void setOrd(BOrd v) { set(ord,v,null); }

////////////////////////////////////////////////////////////////
// Property "depth"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>depth</code> property.
   * @see com.tridium.event.sources.BComponentEventSource#getDepth
   * @see com.tridium.event.sources.BComponentEventSource#setDepth
   */
  public static final Property depth = newProperty(8, 0, null);
  
  /** Get the <code>depth</code> property. */
  public int getDepth() { return getInt(depth); }
  
  /** Set the <code>depth</code> property. */
  public void setDepth(int v) { setInt(depth,v,null); }

////////////////////////////////////////////////////////////////
// Property "events"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>events</code> property.
   * @see com.tridium.event.sources.BComponentEventSource#getEvents
   * @see com.tridium.event.sources.BComponentEventSource#setEvents
   */
  public static final Property events = newProperty(0, BComponentEventMask.EMPTY, null);
  
  /** Get the <code>events</code> property. */
  public BComponentEventMask getEvents() { return (BComponentEventMask)get(events); }
  
  /** Set the <code>events</code> property. */
  public void setEvents(BComponentEventMask v) { set(events,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentEventSource.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  ///////////////////////////////////////////////////////////////
  // Component impl
  ///////////////////////////////////////////////////////////////

  public void started()
  {
    // A fresh subscriber is made on each start; its constructor already picks up the current
    // events mask.
    subscriber = new EventSubscriber();
    // With a null ord the subscriber exists but watches nothing, so no events are routed until ord
    // is set.
    if (!getOrd().isNull())
    {
      // The ord is resolved here, at start, and must resolve to a BComponent or the cast fails;
      // depth is passed through as the subscription depth.
      subscriber.subscribe((BComponent)getOrd().get(), getDepth(), null);
    }
    subscriber.setMask(getEvents());
  }

  public void stopped()
  {
    // Removes every subscription made in started or changed, so no further component events reach
    // process.
    subscriber.unsubscribeAll();
  }

  public void changed(Property property, Context context)
  {
    // Before start, edits to ord, depth or events are only stored; started reads them all when the
    // component starts.
    if (isRunning())
    {
      if (property.equals(ord) || property.equals(depth))
      {
        // The old subscription is dropped first so a new ord does not leave the previous component
        // still being watched; a null new ord leaves nothing subscribed.
        subscriber.unsubscribeAll();
        if (!getOrd().isNull())
        {
          subscriber.subscribe((BComponent)getOrd().get(), getDepth(), context);
        }
      }
      // A mask change only refilters; the existing subscription is kept.
      if (property.equals(events)) subscriber.setMask(getEvents());
    }

    // The base class is told of every change, whether or not this source is running.
    super.changed(property, context);
  }

 ///////////////////////////////////////////////////////////////
 // Subscriber implementation
 ///////////////////////////////////////////////////////////////

  private class EventSubscriber extends Subscriber
  {
    /**
     * Runs during started, so the mask is read from the outer component's events property at that
     * moment.
     */
    public EventSubscriber()
    {
      //initial mask
      setMask(getEvents());
    }

    /**
     * Each delivered event is checked against the current events mask by id; an event whose id the
     * mask excludes is dropped without building a BEvent.
     */
    public void event(BComponentEvent event)
    {
      if (getEvents().includes(event.getId()))
      {
        BEvent e = new BEvent();

        // A clone is stored so the routed BEvent holds its own copy, not the event object passed
        // to this callback.
        e.setValue((BComponentEvent)event.clone());
        // The source is the nav ord of the component that raised the event.
        e.setSource(BOrdList.make(event.getSourceComponent().getNavOrd()));

        // Hands the new event to the inherited process of this event source.
        process(e);
      }
    }
  }


  /**
   * Created in started and used by stopped, changed and the subscription callbacks.
   */
  private EventSubscriber subscriber;
}
