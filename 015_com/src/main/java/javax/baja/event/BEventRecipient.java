package javax.baja.event;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * This is the base class for all objects that can be used as event recipients,
 * or more generically for objects that receive events or messages.
 * <br>
 *
 */
@NiagaraType

@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  defaultValue = "true"
)
@NiagaraAction(
  name = "process",
  parameterType = "BEvent",
  defaultValue = "new BEvent()",
  flags = 24,
  override = true
)
public abstract class BEventRecipient extends BEventFilter
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "enabled"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>enabled</code> property.
   * @see javax.baja.event.BEventRecipient#getEnabled
   * @see javax.baja.event.BEventRecipient#setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);
  
  /** Get the <code>enabled</code> property. */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /** Set the <code>enabled</code> property. */
  public void setEnabled(boolean v) { setBoolean(enabled,v,null); }

////////////////////////////////////////////////////////////////
// Action "process"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>process</code> action.
   * @see javax.baja.event.BEventFilter#process
   */
  public static final Action process = newAction(24,new BEvent(),null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEventRecipient.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  ///////////////////////////////////////////////////////////////
  // Events received
  ///////////////////////////////////////////////////////////////

  /**
   * This method is called by doProcess() for each accepted event.
   */
  public abstract void eventReceived(BEvent e);

  ///////////////////////////////////////////////////////////////
  // BEventFilter
  ///////////////////////////////////////////////////////////////

  public final void doProcess(BEvent e)
  {
    // Events are dropped quietly when disabled, when no event service sits above this recipient,
    // or when the service is not operational.
    BEventService es = getEventService();
    // Before doing anything make sure we are operational and process the event
    if (getEnabled() && es != null && getEventService().isOperational())
    {
      // Handling happens before the event is fired onward, so downstream recipients run only after
      // this one returns.
      eventReceived(e);
      fireEvent(e);
    }
  }

  public IFuture post( Action action, BValue arg, Context cx )
  {
    // Posted process calls go onto the event service queue and are run by its worker thread, not
    // by the caller, and no future is returned.
    if ( action.equals( process ) )
    {
      BEventService es = (BEventService) Sys.getService( BEventService.TYPE );

      // The service is looked up globally, not through getEventService(), so queuing works even
      // while this recipient has no parent.
      es.queue.enqueue( new Invocation( this, action, arg, cx ) );
      return null;
    }
    return super.post( action, arg, cx );
  }

  ///////////////////////////////////////////////////////////////
  // BComponent overrides
  ///////////////////////////////////////////////////////////////

   /** 
   * Override to return a styled icon.
   */
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = 
    BIcon.make(BOrdList.make(new BOrd[]{ BOrd.make("module://icons/x16/rectangle.png"),
                                             BOrd.make("module://event/icons/eventBadge.png") }));
}
