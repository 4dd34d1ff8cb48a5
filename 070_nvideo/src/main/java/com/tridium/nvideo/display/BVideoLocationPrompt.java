package com.tridium.nvideo.display;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the name and id entered for a new location. The name defaults to "Location" and the id to
 * an empty string.
 */
@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty(
      name = "locationName",
      type = "BValue",
      defaultValue = "\"Location\""
    ),
    @NiagaraProperty(
      name = "locationId",
      type = "BValue",
      defaultValue = "\"\""
    )
  }
)
public class BVideoLocationPrompt
  extends BComponent
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "locationName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code locationName} property.
   * @see #getLocationName
   * @see #setLocationName
   */
  public static final Property locationName = newProperty(0, "Location", null);

  /** Get the {@code locationName} property. */
  public BValue getLocationName() { return get(locationName); }
  /**
   * Set the {@code locationName} property.
   * @see #locationName
   */
  public void setLocationName(BValue v) { set(locationName, v, null); }

////////////////////////////////////////////////////////////////
// Property "locationId"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code locationId} property.
   * @see #getLocationId
   * @see #setLocationId
   */
  public static final Property locationId = newProperty(0, "", null);

  /** Get the {@code locationId} property. */
  public BValue getLocationId() { return get(locationId); }
  /**
   * Set the {@code locationId} property.
   * @see #locationId
   */
  public void setLocationId(BValue v) { set(locationId, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BVideoLocationPrompt.class);
}
