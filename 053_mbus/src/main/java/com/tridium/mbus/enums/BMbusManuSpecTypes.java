/*
 * Holds a frozen Niagara enum of 14 values at ordinals 0 to 13. These are five kinds (integerType,
 * realType, bCDType, hexadecimalType and stringType), eight entries bit0Boolean to bit7Boolean,
 * and none. Each has an int constant, a singleton built from it and a tag in the annotation range.
 * The make methods map an ordinal or a tag back to the singleton through the range reached via
 * integerType, and DEFAULT is integerType.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NiagaraEnum that enumerates the Manufacturer Specific
 * Types
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("integerType"),
    @Range("realType"),
    @Range("bCDType"),
    @Range("hexadecimalType"),
    @Range("stringType"),
    @Range("bit0Boolean"),
    @Range("bit1Boolean"),
    @Range("bit2Boolean"),
    @Range("bit3Boolean"),
    @Range("bit4Boolean"),
    @Range("bit5Boolean"),
    @Range("bit6Boolean"),
    @Range("bit7Boolean"),
    @Range("none")
  }
)
public final class BMbusManuSpecTypes
  extends BFrozenEnum
{
  // Each int equals the position of its tag in the annotation range; B_CDTYPE pairs with the tag
  // bCDType.
  public static final int INTEGER_TYPE = 0;
  public static final int REAL_TYPE = 1;
  public static final int B_CDTYPE = 2;
  public static final int HEXADECIMAL_TYPE = 3;
  public static final int STRING_TYPE = 4;
  // The bit entries run consecutively, so bit n has ordinal BIT_0BOOLEAN + n; for example, bit 3
  // gives 5 + 3 = 8, which is BIT_3BOOLEAN. This arithmetic holds only while no tag is inserted
  // among them.
  public static final int BIT_0BOOLEAN = 5;
  public static final int BIT_1BOOLEAN = 6;
  public static final int BIT_2BOOLEAN = 7;
  public static final int BIT_3BOOLEAN = 8;
  public static final int BIT_4BOOLEAN = 9;
  public static final int BIT_5BOOLEAN = 10;
  public static final int BIT_6BOOLEAN = 11;
  public static final int BIT_7BOOLEAN = 12;
  // none is listed last at 13 rather than first, so it is not the default.
  public static final int NONE = 13;

  public static final BMbusManuSpecTypes integerType = new BMbusManuSpecTypes(INTEGER_TYPE);
  public static final BMbusManuSpecTypes realType = new BMbusManuSpecTypes(REAL_TYPE);
  public static final BMbusManuSpecTypes bCDType = new BMbusManuSpecTypes(B_CDTYPE);
  public static final BMbusManuSpecTypes hexadecimalType = new BMbusManuSpecTypes(HEXADECIMAL_TYPE);
  public static final BMbusManuSpecTypes stringType = new BMbusManuSpecTypes(STRING_TYPE);
  public static final BMbusManuSpecTypes bit0Boolean = new BMbusManuSpecTypes(BIT_0BOOLEAN);
  public static final BMbusManuSpecTypes bit1Boolean = new BMbusManuSpecTypes(BIT_1BOOLEAN);
  public static final BMbusManuSpecTypes bit2Boolean = new BMbusManuSpecTypes(BIT_2BOOLEAN);
  public static final BMbusManuSpecTypes bit3Boolean = new BMbusManuSpecTypes(BIT_3BOOLEAN);
  public static final BMbusManuSpecTypes bit4Boolean = new BMbusManuSpecTypes(BIT_4BOOLEAN);
  public static final BMbusManuSpecTypes bit5Boolean = new BMbusManuSpecTypes(BIT_5BOOLEAN);
  public static final BMbusManuSpecTypes bit6Boolean = new BMbusManuSpecTypes(BIT_6BOOLEAN);
  public static final BMbusManuSpecTypes bit7Boolean = new BMbusManuSpecTypes(BIT_7BOOLEAN);
  public static final BMbusManuSpecTypes none = new BMbusManuSpecTypes(NONE);

  // Looks the ordinal up in the range and casts the result, so make(12) returns bit7Boolean.
  public static BMbusManuSpecTypes make(int ordinal)
  {
    return (BMbusManuSpecTypes) integerType.getRange().get(ordinal, false);
  }

  public static BMbusManuSpecTypes make(String tag)
  {
    return (BMbusManuSpecTypes) integerType.getRange().get(tag);
  }

  // Private, so callers obtain values only from the fields or from make.
  private BMbusManuSpecTypes(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Static Initializer
////////////////////////////////////////////////////////////////

  public static final BMbusManuSpecTypes DEFAULT = integerType;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusManuSpecTypes.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
