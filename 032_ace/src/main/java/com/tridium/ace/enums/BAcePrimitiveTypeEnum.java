package com.tridium.ace.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Value types of controller slots. The tag "string" also names a slot type in BAceSlotTypeEnum at
 * another ordinal (12 here, 4 there), so ordinals must not be carried between the two enums.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("none"), @Range("bool"), @Range("u8"), @Range("u16"), @Range("s32"), @Range("s64"), @Range("f32"), @Range("f64"), @Range("sbool"), @Range("ss64"), @Range("sf32"), @Range("sf64"), @Range("string"), @Range("buf") })
public final class BAcePrimitiveTypeEnum
  extends BFrozenEnum
{
  public static final BAcePrimitiveTypeEnum none = new BAcePrimitiveTypeEnum(0);
  public static final BAcePrimitiveTypeEnum bool = new BAcePrimitiveTypeEnum(1);
  public static final BAcePrimitiveTypeEnum u8 = new BAcePrimitiveTypeEnum(2);
  public static final BAcePrimitiveTypeEnum u16 = new BAcePrimitiveTypeEnum(3);
  public static final BAcePrimitiveTypeEnum s32 = new BAcePrimitiveTypeEnum(4);
  public static final BAcePrimitiveTypeEnum s64 = new BAcePrimitiveTypeEnum(5);
  public static final BAcePrimitiveTypeEnum f32 = new BAcePrimitiveTypeEnum(6);
  public static final BAcePrimitiveTypeEnum f64 = new BAcePrimitiveTypeEnum(7);
  // sbool, ss64, sf32 and sf64 must stay at ordinals 8 to 11. isStatus tests that ordinal range,
  // so inserting a value before or among them changes which types count as status types.
  public static final BAcePrimitiveTypeEnum sbool = new BAcePrimitiveTypeEnum(8);
  public static final BAcePrimitiveTypeEnum ss64 = new BAcePrimitiveTypeEnum(9);
  public static final BAcePrimitiveTypeEnum sf32 = new BAcePrimitiveTypeEnum(10);
  public static final BAcePrimitiveTypeEnum sf64 = new BAcePrimitiveTypeEnum(11);
  public static final BAcePrimitiveTypeEnum string = new BAcePrimitiveTypeEnum(12);
  public static final BAcePrimitiveTypeEnum buf = new BAcePrimitiveTypeEnum(13);
  // none is ordinal 0 and the default, so a primitive type that is never set reads as none.
  public static final BAcePrimitiveTypeEnum DEFAULT = none;

  public static BAcePrimitiveTypeEnum make(int ordinal) { return (BAcePrimitiveTypeEnum)DEFAULT.getRange().get(ordinal, false); }
  public static BAcePrimitiveTypeEnum make(String tag) { return make(DEFAULT.getRange().tagToOrdinal(tag)); }

  private BAcePrimitiveTypeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAcePrimitiveTypeEnum.class);

  /** The enum of a slot type as the catalog JSON names it. */
  public static BAcePrimitiveTypeEnum fromJsonName(String name) { return make(name); }

  /** True for the values that carry a status. */
  public boolean isStatus() { return getOrdinal() >= 8 && getOrdinal() <= 11; }
}
