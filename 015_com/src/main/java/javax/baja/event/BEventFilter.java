package javax.baja.event;

import com.tridium.event.BEventSourceFolder;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * This BEventFilter filters BEvents and calls its doProcess() method for
 * valid events.
 *
 */
@NiagaraType

@NiagaraAction(
  name = "process",
  parameterType = "BEvent",
  defaultValue = "new BEvent()",
  flags = 8
)
@NiagaraTopic(
  name = "event",
  eventType = "BEvent",
  flags = 8
)
public abstract class BEventFilter
  extends BComponent
  implements BIEventRoutable
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "process"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>process</code> action.
   * @see javax.baja.event.BEventFilter#process(BEvent parameter)
   */
  public static final Action process = newAction(8,new BEvent(),null);
  
  /** Invoke the <code>process</code> action. */
  public void process(BEvent parameter) { invoke(process,parameter,null); }

////////////////////////////////////////////////////////////////
// Topic "event"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>event</code> topic.
   * @see javax.baja.event.BEventFilter#fireEvent
   */
  public static final Topic event = newTopic(8,null);
  
  /** Fire an event for the <code>event</code> topic. */
  public void fireEvent(BEvent event) { fire(BEventFilter.event, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEventFilter.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  ///////////////////////////////////////////////////////////////
  // BComponent methods
  ///////////////////////////////////////////////////////////////

  /**
   * Filters can only reside beneath the event service or an event source folder.
   */
  public final boolean isParentLegal(BComponent p)
  {
    // Any other parent is rejected, which keeps filters where getEventService() can find a service
    // above them.
    return (p instanceof BEventService) || (p instanceof BEventSourceFolder);
  }
  
  /**
   * Return the containing event service or null
   */
  public final BEventService getEventService()
  {
    // Walks up through any number of event source folders until it finds the service; returns null
    // when detached.
    for (BComplex c = this.getParent(); c != null; c = c.getParent())
    {
      if (c.getType().is(BEventService.TYPE))
      {
        return (BEventService)c;
      }
    }
    return null;
  }

  ///////////////////////////////////////////////////////////////
  // BIEventRoutable implementation
  ///////////////////////////////////////////////////////////////

  /**
   * @see javax.baja.event.BIEventRoutable#process( BEvent )
   */
  public abstract void doProcess( BEvent event );

  public final BIEventRoutable routeTo(BIEventRoutable to)
  {
    return routeTo(null, to);
  }

  public final BIEventRoutable routeTo( String name, BIEventRoutable to)
  {
    BComponent child = (BComponent)to;

    // The target is added as a child of the event service under the given name; a null name is
    // passed through as is, and the target must be a BComponent or the cast throws.
    Sys.getService(BEventService.TYPE).add(name, child, 6);
    // Links this filter's event topic to the target's process action, so each fired event is
    // passed on.
    child.linkTo(this, event, process);

    // Returns the target so calls can be chained along a route.
    return to;
  }
  ///////////////////////////////////////////////////////////////
  // BComponent overrides
  ///////////////////////////////////////////////////////////////

   /** 
   * Override to return a styled icon.
   */
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = 
    BIcon.make(BOrdList.make(new BOrd[]{ BOrd.make("module://icons/x16/filter.png"),
                                             BOrd.make("module://event/icons/eventBadge.png") }));
}
