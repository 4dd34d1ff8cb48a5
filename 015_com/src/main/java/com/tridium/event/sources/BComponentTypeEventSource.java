/*
 * An event source that subscribes to every component of the type named by typeSpec in this
 * source's component space and routes matching component events as BEvents. started creates a type
 * subscriber bound to the space and subscribes it when typeSpec is set. changed resubscribes when
 * typeSpec changes while running and updates the mask when events changes. stopped removes all
 * subscriptions. Each event whose id is in the events mask is cloned into a new BEvent, tagged
 * with its source component's nav ord when one exists, and passed to process.
 */
package com.tridium.event.sources;

import javax.baja.event.BEvent;
import javax.baja.event.BEventSource;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeSubscriber;
import javax.baja.util.BTypeSpec;

/**
 * EventSource that subscribes to events from all components in a space of a
 * given type.
 *
 */
@NiagaraType

@NiagaraProperty(
  name = "typeSpec",
  type = "BTypeSpec",
  defaultValue = "BTypeSpec.DEFAULT",
  facets = @Facet("BFacets.make(BFacets.TARGET_TYPE, BString.make(\"baja:Component\"))"),
  flags = 8
)
@NiagaraProperty(
  name = "events",
  type = "BComponentEventMask",
  defaultValue = "BComponentEventMask.EMPTY",
  flags = 0
)
public class BComponentTypeEventSource extends BEventSource
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "typeSpec"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>typeSpec</code> property.
   * @see com.tridium.event.sources.BComponentTypeEventSource#getTypeSpec
   * @see com.tridium.event.sources.BComponentTypeEventSource#setTypeSpec
   */
  public static final Property typeSpec = newProperty(8, BTypeSpec.DEFAULT, BFacets.make("targetType", BString.make("baja:Component")));
  
  /** Get the <code>typeSpec</code> property. */
  public BTypeSpec getTypeSpec() { return (BTypeSpec)get(typeSpec); }
  
  /** Set the <code>typeSpec</code> property. */
  public void setTypeSpec(BTypeSpec v) { set(typeSpec,v,null); }

////////////////////////////////////////////////////////////////
// Property "events"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>events</code> property.
   * @see com.tridium.event.sources.BComponentTypeEventSource#getEvents
   * @see com.tridium.event.sources.BComponentTypeEventSource#setEvents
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
  public static final Type TYPE = Sys.loadType(BComponentTypeEventSource.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  ///////////////////////////////////////////////////////////////
  // Component impl
  ///////////////////////////////////////////////////////////////

  public void started()
  {
    // The subscriber is tied to the component space this source is in at start time; its
    // constructor applies the current events mask.
    subscriber = new EventTypeSubscriber(getComponentSpace());

    // A null typeSpec leaves the subscriber with no subscription, so nothing is routed until a
    // type is chosen.
    if (!getTypeSpec().isNull())
    {
      // The type spec is resolved to a Type at this point, and the subscription is made with a
      // null context.
      subscriber.subscribe(getTypeSpec().getResolvedType(), null);
    }
  }

  public void stopped()
  {
    // Drops the type subscription so components of that type no longer feed this source.
    subscriber.unsubscribeAll();
  }

  public void changed(Property property, Context context)
  {
    // Changes made while stopped are only stored; started reads typeSpec when the component next
    // starts.
    if (isRunning())
    {
      if (property.equals(typeSpec))
      {
        // The old type is unsubscribed before the new one is added, so only one type is watched at
        // a time; the new subscription again uses a null context, not the change's context.
        subscriber.unsubscribeAll();
        if (!getTypeSpec().isNull())
        {
          subscriber.subscribe(getTypeSpec().getResolvedType(), null);
        }
      }
      // Only the filter changes; the type subscription is kept as it is.
      if (property.equals(events)) subscriber.setMask(getEvents());
    }

    // The base class is notified of every property change, running or not.
    super.changed(property, context);
  }

 ///////////////////////////////////////////////////////////////
 // Subscriber implementation
 ///////////////////////////////////////////////////////////////

  private class EventTypeSubscriber
    extends TypeSubscriber
  {
    public EventTypeSubscriber(BComponentSpace space)
    {
      // The space must be given to the TypeSubscriber base before the mask is set.
      super(space);
      // Reads the outer component's events property, so filtering is in place from creation.
      setMask(getEvents());
    }

    public void event(BComponentEvent event)
    {
      // Events whose id is not in the events mask are ignored and produce no BEvent.
      if (getEvents().includes(event.getId()))
      {
        BEvent e = new BEvent();

        // The routed BEvent carries its own clone of the component event.
        e.setValue((BComponentEvent)event.clone());

        // The source component's nav ord may be null.
        BOrd ord = event.getSourceComponent().getNavOrd();
        // When it is null the source keeps BEvent's default ord list.
        if (ord != null)
          e.setSource(BOrdList.make(ord));

        // Passes the event to this source's inherited process.
        process(e);
      }
    }
  }

  /**
   * Assigned in started; stopped and changed use it afterwards.
   */
  private EventTypeSubscriber subscriber;
}
