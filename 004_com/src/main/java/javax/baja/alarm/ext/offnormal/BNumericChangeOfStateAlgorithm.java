package javax.baja.alarm.ext.offnormal;

import java.util.Map;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNumericChangeOfStateAlgorithm is an algorithm which
 * implements ChangeOfState alarms on numeric values.  To 
 * configure this algorithm, one picks one or more ordinal
 * values which should be considered alarm states.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "alarmValues",
  type = "BEnumRange",
  defaultValue = "BEnumRange.DEFAULT",
  facets = {
    @Facet(name = "BFacets.FIELD_EDITOR", value = "\"alarm:EnumAlarmRangeFE\""), 
    @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "\"alarm:EnumAlarmRangeEditor\"")
  } 
)
public class BNumericChangeOfStateAlgorithm
  extends BTwoStateAlgorithm
{        

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "alarmValues"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alarmValues} property.
   * @see #getAlarmValues
   * @see #setAlarmValues
   */
  public static final Property alarmValues = newProperty(0, BEnumRange.DEFAULT, BFacets.make(BFacets.make("fieldEditor","alarm:EnumAlarmRangeFE"),BFacets.make("uxFieldEditor","alarm:EnumAlarmRangeEditor"))); // BEnumRange
  
  /**
   * Get the {@code alarmValues} property.
   * @see #alarmValues
   */
  public BEnumRange getAlarmValues() { return (BEnumRange)get(alarmValues); }
  
  /**
   * Set the {@code alarmValues} property.
   * @see #alarmValues
   */
  public void setAlarmValues(BEnumRange v) { set(alarmValues, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericChangeOfStateAlgorithm.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


////////////////////////////////////////////////////////////////
// Alarm
////////////////////////////////////////////////////////////////

  
  /**
   * Must be applied to a BNumericPoint.
   */
  @Override
  public boolean isGrandparentLegal(BComponent grandparent)
  {
    return grandparent instanceof BNumericPoint;
  }
  
  /**
   * Is the proposed new output a normal
   * alarm state.
   */
  @Override
  protected boolean isNormal(BStatusValue out)
  {                                  
    // The value is cut to an int before comparison, so 2.9 is tested as ordinal 2 and -0.5 as 0.
    // Status is not checked here, so a null-status value is still matched by its number.
    int outValue = (int)((BStatusNumeric)out).getValue();
    
    // With an empty range there are no alarm ordinals, so every value is normal.
    int[] alarm = getAlarmValues().getOrdinals();
    for(int i=0; i<alarm.length; ++i)
    {
      // Any single match is enough for offnormal; duplicate ordinals in the range change nothing.
      if (outValue == alarm[i]) return false;
    }
       
    return true;
  }
  
 
  @Override
  public void writeAlarmData(BStatusValue out, Map map)
  {
    // The numeric value is cut to an int the same way as in isNormal, so the recorded number is
    // the one that was matched.
    map.put("status", BString.make(out.getStatus().toString(null)));
    map.put("numericValue", BInteger.make((int)((BStatusNumeric)out).getValue()));
  }


}
