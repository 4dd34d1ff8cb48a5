package com.tridium.nSnmp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Access levels of an snmp mib entry.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "readOnly",            ordinal = BSnmpAccessEnum.READ_ONLY),
    @Range(value = "readWrite",           ordinal = BSnmpAccessEnum.READ_WRITE),
    @Range(value = "notAccessible",       ordinal = BSnmpAccessEnum.NOT_ACCESSIBLE),
    @Range(value = "writeOnly",           ordinal = BSnmpAccessEnum.WRITE_ONLY),
    @Range(value = "readCreate",          ordinal = BSnmpAccessEnum.READ_CREATE),
    @Range(value = "accessibleForNotify", ordinal = BSnmpAccessEnum.ACCESSIBLE_FOR_NOTIFY)
  }
)
public final class BSnmpAccessEnum extends BFrozenEnum
{
  /*+ The ordinal equivalent to read only snmp access. +*/
  public static final int READ_ONLY = 0;
  /*+ The ordinal equivalent to read write snmp access. +*/
  public static final int READ_WRITE = 1;
  /*+ The ordinal equivalent to not accessible snmp access. +*/
  public static final int NOT_ACCESSIBLE = 3;
  /*+ The ordinal equivalent to write only snmp access. +*/
  public static final int WRITE_ONLY = 4;
  /*+ The ordinal equivalent to read create snmp access. +*/
  public static final int READ_CREATE = 5;
  /*+ The ordinal equivalent to accessible for notify snmp access. +*/
  public static final int ACCESSIBLE_FOR_NOTIFY = 6;
  
 /*+ BSnmpAccessEnum readOnly. +*/ 
  public static final BSnmpAccessEnum readOnly = new BSnmpAccessEnum(0);
 /*+ BSnmpAccessEnum readWrite. +*/ 
  public static final BSnmpAccessEnum readWrite = new BSnmpAccessEnum(1);
 /*+ BSnmpAccessEnum notAccessible. +*/ 
  public static final BSnmpAccessEnum notAccessible = new BSnmpAccessEnum(3);
 /*+ BSnmpAccessEnum writeOnly. +*/ 
  public static final BSnmpAccessEnum writeOnly = new BSnmpAccessEnum(4);
 /*+ BSnmpAccessEnum readCreate. +*/ 
  public static final BSnmpAccessEnum readCreate = new BSnmpAccessEnum(5);
 /*+ BSnmpAccessEnum accessibleForNotify. +*/ 
  public static final BSnmpAccessEnum accessibleForNotify = new BSnmpAccessEnum(6);

  
/**
* Get the <code>BSnmpAccessEnum</code> with the specified ordinal
* value.
*/
public static BSnmpAccessEnum make(int ordinal)
{
  // Ordinal 2 is not in the range, so make(2) does not map to any constant; the false argument
  // governs how an unknown ordinal is handled by the range.
  return (BSnmpAccessEnum)readOnly.getRange().get(ordinal, false);
}

/**
* Get the <code>BSnmpAccessEnum</code> with the specified value.
*/
public static BSnmpAccessEnum make(String tag)
{
  // Takes the Niagara tag such as "readWrite", not the hyphenated MIB spelling that getAccessEnum
  // accepts.
  return (BSnmpAccessEnum)readOnly.getRange().get(tag);
}

private BSnmpAccessEnum(int ordinal)
{
  super(ordinal);
}

static public final BSnmpAccessEnum DEFAULT = BSnmpAccessEnum.readOnly;

public Type getType() { return TYPE; }
public static final 

Type TYPE = Sys.loadType(BSnmpAccessEnum.class);

// Maps the hyphenated MIB ACCESS text, for example "read-write" to readWrite; the match is exact
// and case sensitive, and any other text, including an empty string, throws BajaRuntimeException.
public static BSnmpAccessEnum getAccessEnum(String access)
{
  if(access.equals("read-only"))
    return readOnly;
  else if(access.equals("read-write"))
    return readWrite;
  else if(access.equals("not-accessible"))
    return notAccessible;
  else if(access.equals("write-only"))
    return writeOnly;
  else if(access.equals("read-create"))
    return readCreate;
  else if(access.equals("accessible-for-notify"))
    return accessibleForNotify;
  else
    throw new BajaRuntimeException("Invalid Access " + access);
}

// Only readWrite and writeOnly count as writeable; readCreate, although it permits sets in SNMP,
// returns false here.
public boolean isWriteable()
{
  return getOrdinal() == READ_WRITE || getOrdinal() == WRITE_ONLY;
}

}
