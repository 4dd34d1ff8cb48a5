package com.tridium.nSnmp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The snmp TruthValue type.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "True", ordinal = BSnmpTruthValueEnum.TRUE),
    @Range(value = "False", ordinal = BSnmpTruthValueEnum.FALSE)
  }
)
public final class BSnmpTruthValueEnum extends BFrozenEnum
{
  /*+ The ordinal equivalent to the snmp truthvalue true type. +*/ 
  public final static int TRUE = 1;
  /*+ The ordinal equivalent to the snmp truthvalue false type. +*/ 
  public final static int FALSE = 2;

 /*+ BSnmpTruthValueEnum True. +*/ 
  public static final BSnmpTruthValueEnum True = new BSnmpTruthValueEnum(1);
 /*+ BSnmpTruthValueEnum False. +*/ 
  public static final BSnmpTruthValueEnum False = new BSnmpTruthValueEnum(2);

  
/**
* Get the <code>BSnmpTruthValueEnum</code> with the specified ordinal
* value.
*/
public static BSnmpTruthValueEnum make(int ordinal)
{
  // Ordinals are 1 for True and 2 for False, following the SNMP TruthValue encoding, so 0 is not a
  // valid ordinal.
  return (BSnmpTruthValueEnum)True.getRange().get(ordinal, false);
}

/**
* Get the <code>BSnmpTruthValueEnum</code> with the specified value.
*/
public static BSnmpTruthValueEnum make(String tag)
{
  return (BSnmpTruthValueEnum)True.getRange().get(tag);
}

private BSnmpTruthValueEnum(int ordinal)
{
  super(ordinal);
}

// True is the default because it holds the lowest ordinal in the range, which is 1, not 0.
static public final BSnmpTruthValueEnum DEFAULT = BSnmpTruthValueEnum.True;

public Type getType() { return TYPE; }
public static final 

Type TYPE = Sys.loadType(BSnmpTruthValueEnum.class);
}
