/*
 * Holds the tuning policies for the HTTP client driver. The default policy is a new
 * BHttpTuningPolicy, which overrides the inherited defaultPolicy property. isChildLegal lets only
 * BHttpTuningPolicy instances be added as children.
 */
package com.tridium.httpClient.driver.tuning;

import com.tridium.httpClient.datatypes.BHttpTuningPolicy;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Tuning policy map that only accepts {@link BHttpTuningPolicy} children.
 *
 */
@NiagaraType
@NiagaraProperty(
   name = "defaultPolicy",
   type = "BHttpTuningPolicy",
   defaultValue = "new BHttpTuningPolicy()",
   override = true
)
public class BHttpClientTuningPolicyMap
   extends BTuningPolicyMap
{
//region Type

   /* ------------------------------------------------------------------------
    * Types
    * ------------------------------------------------------------------------ */

   public static final Type TYPE = Sys.loadType(BHttpClientTuningPolicyMap.class);

   @Override
   public Type getType() { return TYPE; }

//endregion Type

//region Properties

   /* ------------------------------------------------------------------------
    * Properties
    * ------------------------------------------------------------------------ */

   /**
    * Slot for the {@code defaultPolicy} property.
    */
   public static final Property defaultPolicy = newProperty(0, new BHttpTuningPolicy(), null);

//endregion Properties

//region Component

   /* ------------------------------------------------------------------------
    * Component overrides
    * ------------------------------------------------------------------------ */

   @Override
   public boolean isChildLegal(BComponent child)
   {
      // Other policy types and non-policy components are rejected, and so is a null child, because
      // instanceof is false for null.
      return child instanceof BHttpTuningPolicy;
   }

//endregion Component
}
