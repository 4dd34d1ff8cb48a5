/*
 * Lists six frozen Niagara enum values: notKnown, numericIp, booleanIp, enumIp, stringIp and
 * dateIp at ordinals 0 to 5, each as an int constant, a singleton and a range tag. The make
 * methods resolve an ordinal or a tag through the range reached via notKnown, which is also
 * DEFAULT.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NiagaraEnum For selecting the NiagaraType Mbus data is desired to map to
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("notKnown"),
    @Range("numericIp"),
    @Range("booleanIp"),
    @Range("enumIp"),
    @Range("stringIp"),
    @Range("dateIp")
  }
)
public final class BMbusNumberType
  extends BFrozenEnum
{
  // Each int is its tag's position in the annotation list, so reordering tags would change what
  // any stored ordinal resolves to.
  public static final int NOT_KNOWN = 0;
  public static final int NUMERIC_IP = 1;
  public static final int BOOLEAN_IP = 2;
  public static final int ENUM_IP = 3;
  public static final int STRING_IP = 4;
  public static final int DATE_IP = 5;

  public static final BMbusNumberType notKnown = new BMbusNumberType(NOT_KNOWN);
  public static final BMbusNumberType numericIp = new BMbusNumberType(NUMERIC_IP);
  public static final BMbusNumberType booleanIp = new BMbusNumberType(BOOLEAN_IP);
  public static final BMbusNumberType enumIp = new BMbusNumberType(ENUM_IP);
  public static final BMbusNumberType stringIp = new BMbusNumberType(STRING_IP);
  public static final BMbusNumberType dateIp = new BMbusNumberType(DATE_IP);

  // Looks the ordinal up in the shared range and casts the result; for example, make(4) returns
  // stringIp.
  public static BMbusNumberType make(int ordinal)
  {
    return (BMbusNumberType) notKnown.getRange().get(ordinal, false);
  }

  // Resolves by exact tag text; for example, make("dateIp") returns dateIp with ordinal 5.
  public static BMbusNumberType make(String tag)
  {
    return (BMbusNumberType) notKnown.getRange().get(tag);
  }

  private BMbusNumberType(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Static Initializer
////////////////////////////////////////////////////////////////

  public static final BMbusNumberType DEFAULT = notKnown;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusNumberType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
