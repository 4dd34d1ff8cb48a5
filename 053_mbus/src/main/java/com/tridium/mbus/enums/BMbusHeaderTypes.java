/*
 * Enumerates five frozen Niagara enum values: asMessage, zeroLength, byte4, byte12 and byte12Mode2
 * at ordinals 0 to 4, with an int constant, a singleton and a range tag for each. Lookups by
 * ordinal or by tag go through the range reached via asMessage, and DEFAULT is asMessage.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NiagaraEnum for Header Types
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("asMessage"),
    @Range("zeroLength"),
    @Range("byte4"),
    @Range("byte12"),
    @Range("byte12Mode2")
  }
)
public final class BMbusHeaderTypes
  extends BFrozenEnum
{
  // Each int equals its tag's position in the annotation range; BYTE_12MODE_2 keeps its generated
  // spelling and pairs with the tag byte12Mode2.
  public static final int AS_MESSAGE = 0;
  public static final int ZERO_LENGTH = 1;
  public static final int BYTE_4 = 2;
  public static final int BYTE_12 = 3;
  public static final int BYTE_12MODE_2 = 4;

  public static final BMbusHeaderTypes asMessage = new BMbusHeaderTypes(AS_MESSAGE);
  public static final BMbusHeaderTypes zeroLength = new BMbusHeaderTypes(ZERO_LENGTH);
  public static final BMbusHeaderTypes byte4 = new BMbusHeaderTypes(BYTE_4);
  public static final BMbusHeaderTypes byte12 = new BMbusHeaderTypes(BYTE_12);
  public static final BMbusHeaderTypes byte12Mode2 = new BMbusHeaderTypes(BYTE_12MODE_2);

  public static BMbusHeaderTypes make(int ordinal)
  {
    return (BMbusHeaderTypes) asMessage.getRange().get(ordinal, false);
  }

  // Matches the exact tag text, so make("byte12") returns byte12 with ordinal 3.
  public static BMbusHeaderTypes make(String tag)
  {
    return (BMbusHeaderTypes) asMessage.getRange().get(tag);
  }

  // Private, so only the five constants above exist.
  private BMbusHeaderTypes(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Static Initializer
////////////////////////////////////////////////////////////////

  public static final BMbusHeaderTypes DEFAULT = asMessage;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusHeaderTypes.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
