package javax.baja.event;

import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BEvent is the base type for all routable events.
 *
 */
@NiagaraType

@NiagaraProperty(
  name = "uuid",
  type = "BUuid",
  defaultValue = "BUuid.make()"
)
@NiagaraProperty(
  name = "timestamp",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT"
)
@NiagaraProperty(
  name = "source",
  type = "BOrdList",
  defaultValue = "BOrdList.DEFAULT",
  flags = 0
)
@NiagaraProperty(
  name = "value",
  type = "BValue",
  defaultValue = "new BStruct()",
  flags = 0
)
public class BEvent
  extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "uuid"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>uuid</code> property.
   * Unique identifier for this event
   * @see javax.baja.event.BEvent#getUuid
   * @see javax.baja.event.BEvent#setUuid
   */
  public static final Property uuid = newProperty(0, BUuid.make(), null);
  
  /** Get the <code>uuid</code> property. */
  public BUuid getUuid() { return (BUuid)get(uuid); }
  
  /** Set the <code>uuid</code> property. */
  public void setUuid(BUuid v) { set(uuid,v,null); }

////////////////////////////////////////////////////////////////
// Property "timestamp"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>timestamp</code> property.
   * Timestamp of event occurence
   * @see javax.baja.event.BEvent#getTimestamp
   * @see javax.baja.event.BEvent#setTimestamp
   */
  public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);
  
  /** Get the <code>timestamp</code> property. */
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  
  /** Set the <code>timestamp</code> property. */
  public void setTimestamp(BAbsTime v) { set(timestamp,v,null); }

////////////////////////////////////////////////////////////////
// Property "source"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>source</code> property.
   * Path to source of event.
   * @see javax.baja.event.BEvent#getSource
   * @see javax.baja.event.BEvent#setSource
   */
  public static final Property source = newProperty(0, BOrdList.DEFAULT, null);
  
  /** Get the <code>source</code> property. */
  public BOrdList getSource() { return (BOrdList)get(source); }
  
  /** Set the <code>source</code> property. */
  public void setSource(BOrdList v) { set(source,v,null); }

////////////////////////////////////////////////////////////////
// Property "value"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>value</code> property.
   * @see javax.baja.event.BEvent#getValue
   * @see javax.baja.event.BEvent#setValue
   */
  public static final Property value = newProperty(0, new BStruct(), null);
  
  /** Get the <code>value</code> property. */
  public BValue getValue() { return (BValue)get(value); }
  
  /** Set the <code>value</code> property. */
  public void setValue(BValue v) { set(value,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEvent.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  public BEvent()
  {
    // The constructor sets a fresh uuid and the current time, so every new event gets its own
    // identity and timestamp even when it is built through make().
    setUuid(BUuid.make());
    setTimestamp(BAbsTime.now());
  }

  ///////////////////////////////////////////////////////////////
  // static methods
  ///////////////////////////////////////////////////////////////

  public static BEvent make(BStruct value)
  {
    // Uuid and timestamp come from the constructor; only the value is supplied here.
    BEvent e = new BEvent();

    e.setValue(value);
    return e;
  }

  /**
   * Text form is taken from the carried value, so an event prints as its payload.
   */
  public String toString(Context cx) { return getValue().toString(cx); }
}
