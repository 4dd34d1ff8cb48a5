/*
 * Frozen Baja enum naming the six value types a dynamic slot may be given: string, boolean and
 * number, each in a plain and a status-wrapped form. Besides the generated ordinals and instances,
 * it checks whether a property's type is one of the handled kinds, tells status kinds from plain
 * ones, and builds a starting value for each kind.
 */
package com.norderio.jsonToolkit.inbound.routing.slot;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * {@link BAddSlotTypeEnum} defines the type of the Baja property that the user wishes to add.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "string"/*BString*/),
    @Range(value = "bool"/*BBoolean*/),
    @Range(value = "num"/*BNumber*/),
    @Range(value = "statusString"/*BStatusString*/),
    @Range(value = "statusBool"/*BStatusBoolean*/),
    @Range(value = "statusNum"/*BStatusNumeric*/)
  },
  defaultValue = "string"
)
@SuppressWarnings("unused")
public final class BAddSlotTypeEnum
  extends BFrozenEnum
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int STRING = 0;
  public static final int BOOL = 1;
  public static final int NUM = 2;
  public static final int STATUS_STRING = 3;
  public static final int STATUS_BOOL = 4;
  public static final int STATUS_NUM = 5;

  // Each instance carries the ordinal constant of the same name, so make(int) and make(String) can
  // resolve through the range shared by all of them.
  public static final BAddSlotTypeEnum string = new BAddSlotTypeEnum(STRING);
  public static final BAddSlotTypeEnum bool = new BAddSlotTypeEnum(BOOL);
  public static final BAddSlotTypeEnum num = new BAddSlotTypeEnum(NUM);
  public static final BAddSlotTypeEnum statusString = new BAddSlotTypeEnum(STATUS_STRING);
  public static final BAddSlotTypeEnum statusBool = new BAddSlotTypeEnum(STATUS_BOOL);
  public static final BAddSlotTypeEnum statusNum = new BAddSlotTypeEnum(STATUS_NUM);

  public static BAddSlotTypeEnum make(int ordinal)
  {
    return (BAddSlotTypeEnum) string.getRange().get(ordinal, false);
  }

  public static BAddSlotTypeEnum make(String tag)
  {
    return (BAddSlotTypeEnum) string.getRange().get(tag);
  }

  private BAddSlotTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAddSlotTypeEnum.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final BAddSlotTypeEnum DEFAULT = string;

  /**
   * Determines if the slot type is currently supported.
   *
   * @param property any {@link Property} instance.
   */
  public static boolean isSupportedType(Property property)
  {
    // Type.is also matches subtypes, so any BNumber subtype qualifies here, not only BDouble. The
    // check uses the property's declared type, not the value it currently holds.
    return property.getType().is(BString.TYPE)
      || property.getType().is(BNumber.TYPE)
      || property.getType().is(BBoolean.TYPE)
      || property.getType().is(BStatusString.TYPE)
      || property.getType().is(BStatusNumeric.TYPE)
      || property.getType().is(BStatusBoolean.TYPE);
  }

  public boolean isStatusValue()
  {
    // Status kinds are the last three ordinals, 3 to 5; the comparison is against the singleton
    // instances, so ordinals 0 to 2 return false.
    return this.equals(statusString) || this.equals(statusBool) || this.equals(statusNum);
  }

  public BValue getSlotDefaultValue()
  {
    // Plain kinds share their immutable DEFAULT constants, and NUM always yields a BDouble. Each
    // status case builds a new object on every call, because a Baja complex value can sit in only
    // one parent slot at a time.
    switch(getOrdinal())
    {
      case BOOL:
        return BBoolean.DEFAULT;
      case NUM:
        return BDouble.DEFAULT;
      case STATUS_STRING:
        return new BStatusString();
      case STATUS_BOOL:
        return new BStatusBoolean();
      case STATUS_NUM:
        return new BStatusNumeric();
      case STRING:
      // An ordinal outside 0 to 5 gets the same result as STRING.
      default:
        return BString.DEFAULT;
    }
  }
}
