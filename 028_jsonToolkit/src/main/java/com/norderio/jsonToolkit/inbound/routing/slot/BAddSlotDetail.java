package com.norderio.jsonToolkit.inbound.routing.slot;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Describes one dynamic slot to be added: its name, and which BAddSlotTypeEnum kind of value it
 * holds. The defaults are BString.DEFAULT and the string kind.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "slotName",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "slotType",
    type = "BAddSlotTypeEnum",
    defaultValue = "BAddSlotTypeEnum.DEFAULT"
  ),
})
public class BAddSlotDetail
  extends BStruct
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "slotName"

  /**
   * Slot for the {@code slotName} property.
   *
   * @see #getSlotName
   * @see #setSlotName
   */
  public static final Property slotName = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code slotName} property.
   *
   * @see #slotName
   */
  public String getSlotName() {
    return getString(slotName);
  }

  /**
   * Set the {@code slotName} property.
   *
   * @see #slotName
   */
  public void setSlotName(String v)
  {
    setString(slotName, v, null);
  }

  //endregion Property "slotName"

  //region Property "slotType"

  /**
   * Slot for the {@code slotType} property.
   *
   * @see #getSlotType
   * @see #setSlotType
   */
  public static final Property slotType = newProperty(0, BAddSlotTypeEnum.DEFAULT, null);

  /**
   * Get the {@code slotType} property.
   *
   * @see #slotType
   */
  public BAddSlotTypeEnum getSlotType() {
    return (BAddSlotTypeEnum) get(slotType);
  }

  /**
   * Set the {@code slotType} property.
   *
   * @see #slotType
   */
  public void setSlotType(BAddSlotTypeEnum v)
  {
    set(slotType, v, null);
  }

  //endregion Property "slotType"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAddSlotDetail.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static BAddSlotDetail make(String slotName, BAddSlotTypeEnum type)
  {
    // Neither argument is checked, so the name and type are stored exactly as passed. Each call
    // returns a new struct, so separate callers never share an instance.
    BAddSlotDetail addSlotDetail = new BAddSlotDetail();
    addSlotDetail.setSlotName(slotName);
    addSlotDetail.setSlotType(type);
    return addSlotDetail;
  }
}
