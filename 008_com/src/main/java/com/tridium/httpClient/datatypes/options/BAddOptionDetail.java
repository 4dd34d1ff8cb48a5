package com.tridium.httpClient.datatypes.options;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Action argument for add, pairing a raw option name with the value type of the new slot.
 */
@NiagaraType
@NiagaraProperties(
    {
        // Name as typed by the user; BAbstractHttpOptions escapes it before it becomes a slot
        // name.
        @NiagaraProperty(
            name = "slotName",
            type = "String",
            defaultValue = "BString.DEFAULT",
            facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR,"
                + " BString.make(\"httpClient:HeaderFieldEditor\"))")),
        @NiagaraProperty(
            name = "slotType",
            type = "BAddOptionSlotType",
            defaultValue = "BAddOptionSlotType.DEFAULT")
    }
)
public class BAddOptionDetail extends BStruct {

  /**
   * Slot for the {@code slotName} property. Name to use as the property's slot name. Displayed as
   * label for the String property
   *
   * @see #getSlotName()
   * @see #setSlotName
   */
  public static final Property slotName = newProperty(0, BString.DEFAULT,
      BFacets.make(BFacets.FIELD_EDITOR, BString.make("httpClient:HeaderFieldEditor")));

  /**
   * Get the {@code slotName} property. Name to use as the property's slot name. Displayed as label
   * for the String property
   *
   * @see #slotName
   */
  public String getSlotName() {
    return getString(slotName);
  }

  /**
   * Set the {@code slotName} property. Name to use as the property's slot name. Displayed as label
   * for the String property
   *
   * @see #slotName
   */
  public void setSlotName(String v) {
    setString(slotName, v, null);
  }

  //--------------------------------------------------------------------------
  // Property "slotType"
  //--------------------------------------------------------------------------

  /**
   * Slot for the {@code slotType} property. Type of slot to add
   *
   * @see #getSlotType
   * @see #setSlotType
   */
  public static final Property slotType = newProperty(0, BAddOptionSlotType.DEFAULT, null);

  /**
   * Get the {@code slotType} property. Type of slot to add
   *
   * @see #slotType
   */
  public BAddOptionSlotType getSlotType() {
    return (BAddOptionSlotType) get(slotType);
  }

  /**
   * Set the {@code slotType} property. Type of slot to add
   *
   * @see #slotType
   */
  public void setSlotType(BAddOptionSlotType v) {
    set(slotType, v, null);
  }

  /**
   * Get the type.
   */
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAddOptionDetail.class);

  // Convenience factory filling both properties.
  public static BAddOptionDetail make(String slotName, BAddOptionSlotType type) {
    BAddOptionDetail addSlotDetail = new BAddOptionDetail();
    addSlotDetail.setSlotName(slotName);
    addSlotDetail.setSlotType(type);
    return addSlotDetail;
  }

  // Picks a default value for the new slot by type: false, 0.0 or an empty string.
  public BSimple getSlotDefaultValue() {
    switch (getSlotType().getOrdinal()) {
      case BAddOptionSlotType.BOOL:
        return BBoolean.DEFAULT;
      case BAddOptionSlotType.NUM:
        return BDouble.DEFAULT;
      // Unknown ordinals also fall back to a string slot.
      case BAddOptionSlotType.STRING:
      default:
        return BString.DEFAULT;
    }
  }
}
