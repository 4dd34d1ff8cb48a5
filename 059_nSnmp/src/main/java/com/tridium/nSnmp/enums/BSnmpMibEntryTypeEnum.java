package com.tridium.nSnmp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Kinds of snmp mib entries.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("nonsequence"),
    @Range("sequence"),
    @Range("sequenceEntry"),
    @Range("sequenceElement"),
    @Range("sequenceValue"),
    @Range("trap"),
    @Range("notification")
  }
)
public final class BSnmpMibEntryTypeEnum extends BFrozenEnum
{
  /*+ The ordinal equivalent to nonsequence entry type. +*/
  public static final int NONSEQUENCE = 0;
  /*+ The ordinal equivalent to sequence entry sequence. +*/
  public static final int SEQUENCE = 1;
  /*+ The ordinal equivalent to sequence entry type. +*/
  public static final int SEQUENCE_ENTRY = 2;
  /*+ The ordinal equivalent to sequence for each element in entry. +*/
  public static final int SEQUENCE_ELEMENT = 3;
  /*+ The ordinal equivalent for for leafs in a sequence element. (i.e. name, index, or value)  +*/
  public static final int SEQUENCE_VALUE = 4;
  /*+ The ordinal equivalent to trap notification . +*/
  public static final int TRAP = 5;
  /*+ The ordinal equivalent to snmpv2c notification. +*/
  public static final int NOTIFICATION = 6;

 /*+ BSnmpMibEntryTypeEnum nonsequence. +*/ 
  public static final BSnmpMibEntryTypeEnum nonsequence = new BSnmpMibEntryTypeEnum(0);
 /*+ BSnmpMibEntryTypeEnum sequence. +*/ 
  public static final BSnmpMibEntryTypeEnum sequence = new BSnmpMibEntryTypeEnum(1);
 /*+ BSnmpMibEntryTypeEnum sequenceEntry. +*/ 
  public static final BSnmpMibEntryTypeEnum sequenceEntry = new BSnmpMibEntryTypeEnum(2);
 /*+ BSnmpMibEntryTypeEnum sequenceElement. +*/ 
  public static final BSnmpMibEntryTypeEnum sequenceElement = new BSnmpMibEntryTypeEnum(3);
 /*+ BSnmpMibEntryTypeEnum sequenceValue. +*/ 
  public static final BSnmpMibEntryTypeEnum sequenceValue = new BSnmpMibEntryTypeEnum(4);
 /*+ BSnmpMibEntryTypeEnum trap. +*/ 
  public static final BSnmpMibEntryTypeEnum trap = new BSnmpMibEntryTypeEnum(5);
 /*+ BSnmpMibEntryTypeEnum notification. +*/ 
  public static final BSnmpMibEntryTypeEnum notification = new BSnmpMibEntryTypeEnum(6);
  
/**
* Get the <code>BSnmpMibEntryTypeEnum</code> with the specified ordinal
* value.
*/
public static BSnmpMibEntryTypeEnum make(int ordinal)
{
  // Ordinals run 0 through 6 with no gaps, so every value in that span resolves to a constant.
  return (BSnmpMibEntryTypeEnum)nonsequence.getRange().get(ordinal, false);
}

/**
* Get the <code>BSnmpMibEntryTypeEnum</code> with the specified value.
*/
public static BSnmpMibEntryTypeEnum make(String tag)
{
  // Takes a tag such as "sequenceEntry"; the tag spelling must match the @Range names exactly.
  return (BSnmpMibEntryTypeEnum)nonsequence.getRange().get(tag);
}

private BSnmpMibEntryTypeEnum(int ordinal)
{
  super(ordinal);
}

static public final BSnmpMibEntryTypeEnum DEFAULT = BSnmpMibEntryTypeEnum.nonsequence;

public Type getType() { return TYPE; }
public static final 

Type TYPE = Sys.loadType(BSnmpMibEntryTypeEnum.class);

// Only nonsequence entries and the leaf values inside a sequence element hold a readable value;
// sequence, entry, element, trap and notification entries are structural and return false.
public boolean isAccessibleValue()
{
  int ord = getOrdinal();
  return ord == NONSEQUENCE || ord == SEQUENCE_VALUE;  
}
}
