package javax.baja.alarm.ext.offnormal;

import java.util.Map;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBooleanChangeOfStateAlgorithm implements Change Of State
 * (aka COS) alarming on Booleans.  The default alarm value
 * is true.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "alarmValue",
  type = "boolean",
  defaultValue = "true"
)
public class BBooleanChangeOfStateAlgorithm
  extends BTwoStateAlgorithm
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "alarmValue"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alarmValue} property.
   * @see #getAlarmValue
   * @see #setAlarmValue
   */
  public static final Property alarmValue = newProperty(0, true, null); // boolean
  
  /**
   * Get the {@code alarmValue} property.
   * @see #alarmValue
   */
  public boolean getAlarmValue() { return getBoolean(alarmValue); }
  
  /**
   * Set the {@code alarmValue} property.
   * @see #alarmValue
   */
  public void setAlarmValue(boolean v) { setBoolean(alarmValue, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanChangeOfStateAlgorithm.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Alarm
////////////////////////////////////////////////////////////////


  /**
   * Boolean can link any Boolean Point.
   */
  @Override
  public boolean isGrandparentLegal(BComponent grandparent)
  {
    // Only a boolean point may hold this algorithm; any other point type fails here, whatever its
    // own output type.
    return grandparent instanceof BBooleanPoint;
  }

  /**
   * Get the slot facets.
   */
  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    // The alarm value shares the point's facets, so it is shown with the point's own true and
    // false text.
    if(slot==alarmValue) return getPointFacets();
    return super.getSlotFacets(slot);
  }
  
  @Override
  public void changed(Property p, Context cx)
  {
    // The base class handles the change first; a change made while the component is not running is
    // not evaluated.
    super.changed(p, cx);   
    if (!isRunning()) return;                 
    // Any property change, not just alarmValue, makes the current point value be evaluated again.
    executePoint();
  }

  /**
   * Is the proposed new output a normal
   * alarm state.
   */
  @Override
  protected boolean isNormal(BStatusValue value)
  {                    
    BStatusBoolean out = (BStatusBoolean)value;            
    // A value with null status is always normal, whatever its boolean value, so a null output
    // never raises an alarm.
    if (out.getStatus().isNull()) return true;                           
    // Normal means the value differs from alarmValue; with the default true, false is normal and
    // true is offnormal.
    return out.getValue() != getAlarmValue();
  }
  
  @Override
  public void writeAlarmData(BStatusValue out, Map map)
  {
    map.put("status", BString.make(out.getStatus().toString(null)));
    // The ordinal of the value's enum form is recorded, so the alarm data carries a number as
    // numeric alarms do.
    map.put("numericValue", BInteger.make(((BStatusBoolean)out).getEnum().getOrdinal()));
  }

    
}
