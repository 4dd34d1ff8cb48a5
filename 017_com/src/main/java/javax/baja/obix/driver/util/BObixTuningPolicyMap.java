/*
 * Tuning policy map whose default policy is a BObixTuningPolicy and which accepts only
 * BObixTuningPolicy children. The defaultPolicy slot is declared with a new BObixTuningPolicy as
 * its default value. isChildLegal rejects any other component, including other tuning policy
 * kinds, so every policy added to the map is of this driver's type.
 */
package javax.baja.obix.driver.util;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "defaultPolicy", 
  type = "BTuningPolicy",
  defaultValue = "new BObixTuningPolicy()",
  override = true 
)
public class BObixTuningPolicyMap
  extends BTuningPolicyMap
{

////////////////////////////////////////////////////////////////
// Property: defaultPolicy
////////////////////////////////////////////////////////////////
	
 	/**
 	 * Slot for the {@code defaultPolicy} property.
 	 */
 	public static final Property defaultPolicy = newProperty(0, new BObixTuningPolicy(), null);
 	
 	/**
   * Only BObixTuningPolicy children are legal.
 	 */
 	public boolean isChildLegal(BComponent child) { return (Object) child instanceof BObixTuningPolicy; }
 
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    
  @Override 
  public Type getType() { return TYPE; }
  /**
   * Type loaded for this class by Sys; getType returns it.
   */
  public static final Type TYPE = Sys.loadType(BObixTuningPolicyMap.class);
}
