/*
 * Frozen enum choosing how imported items are arranged: userDefined (0), systemDefined (1) or
 * flatList (2), with userDefined as DEFAULT. The make methods map an ordinal or a tag back to one
 * of these shared constants.
 */
package com.tridium.xprotect.datatypes;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Which item hierarchy gets imported from xprotect: user defined,
 * system defined or a flat list.
 * 
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("userDefined"),
    @Range("systemDefined"),
    @Range("flatList")
  }
)
public final class BXProtectItemHierarchy
  extends BFrozenEnum
{

///////////////////////////////////////////////////////////////////////
// Ordinals
///////////////////////////////////////////////////////////////////////
  
public static final int USER_DEFINED = 0;
// Ordinals follow the order of the @Range entries, so these constants have to stay in step with
// that list.
public static final int SYSTEM_DEFINED = 1;
public static final int FLAT_LIST = 2;

//Define range enum values
  public static final BXProtectItemHierarchy userDefined = new BXProtectItemHierarchy(USER_DEFINED);
  public static final BXProtectItemHierarchy systemDefined = new BXProtectItemHierarchy(SYSTEM_DEFINED);
  public static final BXProtectItemHierarchy flatList = new BXProtectItemHierarchy(FLAT_LIST);

  public static BXProtectItemHierarchy make(int ordinal)
  {
    // Looks the ordinal up in the range shared by all constants; e.g. make(2) returns flatList.
    return (BXProtectItemHierarchy)userDefined.getRange().get(ordinal, false);
  }

  public static BXProtectItemHierarchy make(String tag)
  {
    // Looks up by tag, e.g. make("systemDefined") returns the constant with ordinal 1.
    return (BXProtectItemHierarchy)userDefined.getRange().get(tag);
  }

  // Private in a final class, so the three constants are the only instances.
  private BXProtectItemHierarchy(int ordinal)
  {
    super(ordinal);
  }


///////////////////////////////////////////////////////////////////////
// BEnum
///////////////////////////////////////////////////////////////////////


public static final BXProtectItemHierarchy DEFAULT = userDefined;

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BXProtectItemHierarchy.class);
}
