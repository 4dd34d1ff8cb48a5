package com.norderio.jsonToolkit.inbound.routing.slot;

import com.norderio.jsonToolkit.inbound.BJsonInbound;
import com.norderio.jsonToolkit.inbound.routing.BJsonRouter;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * Provides utility methods relating to dynamically added {@link Property} instances.
 *
 */
public interface DynamicSlotUtil
{
  /**
   * Resets the dynamically added slots of the provided {@link BJsonInbound} target to their default value
   *
   * @param target the BJsonInbound instance(s) to process.
   */
  default void resetDynamicProperties(BJsonInbound target)
  {
    // Covers every dynamic property on the target, not only the ones a router added.
    for (Property p :  target.getDynamicPropertiesArray())
    {
      resetDynamicProperty(target, p);
    }
  }

  /**
   * Resets the Property of the provided BJsonInbound target to the property's default value.
   *
   * @param property the {@link Property} to reset.
   * @param target the BJsonInbound instance to process.
   */
  default void resetDynamicProperty(BJsonInbound target, Property property)
  {
    // The reset value comes from JsonSchemaUtil, so inbound resets follow the same rule as the
    // schema code.
    target.set(property, JsonSchemaUtil.getPropertyResetValue(property));
  }

  /**
   * Applies the default router slot flags to the provided dynamic property on the target,
   * if the property is of a supported type.
   *
   * @param property any Baja Property.
   * @param target the target instance which contains the provided property.
   */
  default void readOnlySummaryOnAdd(BJsonInbound target, Property property)
  {
    Type t = property.getType();
    // Numbers are matched by the property's current value, not its declared type. Any value that
    // is a BNumber instance qualifies.
    if (property.isDynamic()
      && (BString.TYPE.is(t)
      || BBoolean.TYPE.is(t)
      || target.get(property) instanceof BNumber
      || t.is(BStatusValue.TYPE) ))
    {
      int intendedFlags = BJsonRouter.DEFAULT_ROUTER_SLOT_FLAGS;
      int actualFlags = target.getFlags(property);
      // Flags are written only when they differ from DEFAULT_ROUTER_SLOT_FLAGS, so a slot that
      // already has them gets no redundant flag change.
      if(actualFlags != intendedFlags)
      { target.setFlags(property, intendedFlags) ; }
    }
  }
}
