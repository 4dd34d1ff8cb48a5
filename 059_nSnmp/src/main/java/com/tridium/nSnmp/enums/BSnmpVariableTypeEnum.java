package com.tridium.nSnmp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Kinds of snmp variables.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("integerType"),
    @Range("stringType"),
    @Range("counter"),
    @Range("gauge"),
    @Range("timeticks"),
    @Range("counter64"),
    @Range("ipAddress"),
    @Range("oid")
  }
)
public final class BSnmpVariableTypeEnum extends BFrozenEnum
{
  /*+ The index representing snmp integer types type. +*/
  public final static int INTEGER_TYPE = 0;
  /*+ The index representing snmp string types. +*/
  public final static int STRING_TYPE = 1;
  /*+ The index representing snmp counter types. +*/
  public final static int COUNTER = 2;
  /*+ The index representing snmp gauge types. +*/
  public final static int GAUGE = 3;
  /*+ The index representing snmp timeticks types. +*/
  public final static int TIMETICKS = 4;
  /*+ The index representing snmp counter 64 types. +*/
  public final static int COUNTER_64 = 5;
  /*+ The index representing ip address types. +*/
  public final static int IP_ADDRESS= 6;
  /*+ The index representing snmp oid types. +*/
  public final static int OID = 7;

 /*+ BSnmpVariableTypeEnum integerType. +*/ 
  public static final BSnmpVariableTypeEnum integerType = new BSnmpVariableTypeEnum(0);
 /*+ BSnmpVariableTypeEnum stringType. +*/ 
  public static final BSnmpVariableTypeEnum stringType = new BSnmpVariableTypeEnum(1);
 /*+ BSnmpVariableTypeEnum counter. +*/ 
  public static final BSnmpVariableTypeEnum counter = new BSnmpVariableTypeEnum(2);
 /*+ BSnmpVariableTypeEnum gauge. +*/ 
  public static final BSnmpVariableTypeEnum gauge = new BSnmpVariableTypeEnum(3);
 /*+ BSnmpVariableTypeEnum timeticks. +*/ 
  public static final BSnmpVariableTypeEnum timeticks = new BSnmpVariableTypeEnum(4);
 /*+ BSnmpVariableTypeEnum counter64. +*/ 
  public static final BSnmpVariableTypeEnum counter64 = new BSnmpVariableTypeEnum(5);
 /*+ BSnmpVariableTypeEnum ipAddress. +*/ 
  public static final BSnmpVariableTypeEnum ipAddress = new BSnmpVariableTypeEnum(6);
 /*+ BSnmpVariableTypeEnum oid. +*/ 
  public static final BSnmpVariableTypeEnum oid = new BSnmpVariableTypeEnum(7);

  
/**
* Get the <code>BSnmpVariableTypeEnum</code> with the specified ordinal
* value.
*/
public static BSnmpVariableTypeEnum make(int ordinal)
{
  // Ordinals run 0 through 7 with no gaps, matching the constants declared above.
  return (BSnmpVariableTypeEnum)integerType.getRange().get(ordinal, false);
}

/**
* Get the <code>BSnmpVariableTypeEnum</code> with the specified value.
*/
public static BSnmpVariableTypeEnum make(String tag)
{
  return (BSnmpVariableTypeEnum)integerType.getRange().get(tag);
}

private BSnmpVariableTypeEnum(int ordinal)
{
  super(ordinal);
}

static public final BSnmpVariableTypeEnum DEFAULT = BSnmpVariableTypeEnum.integerType;

public Type getType() { return TYPE; }
public static final 

Type TYPE = Sys.loadType(BSnmpVariableTypeEnum.class);

  // Counts integer, counter, gauge and counter64 as numeric.
  public boolean isNumeric()
  {
    switch(getOrdinal())
    {
      // Timeticks, string, ipAddress and oid fall to the default branch, so timeticks is not
      // treated as numeric even though it holds a number.
      case INTEGER_TYPE:
      case COUNTER:    
      case GAUGE:
      case COUNTER_64:
        return true;

      default:
        return false;
    }
  }

  // Always returns false, because no variable type in this range is boolean.
  public boolean isBoolean()
  {
    return false;
  }
}
