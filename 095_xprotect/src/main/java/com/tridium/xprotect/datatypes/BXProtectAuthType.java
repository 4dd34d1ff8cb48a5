/*
 * Frozen enum for the two authentication modes, windows (ordinal 0) and basic (ordinal 1);
 * BXProtectAuthConfig stores one as its authType.
 */
package com.tridium.xprotect.datatypes;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The type of Authentification - windows (with a domain) or basic.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("windows"),
    @Range("basic")
  }
)
public final class BXProtectAuthType
  extends BFrozenEnum
{
///////////////////////////////////////////////////////////////////////
// Ordinals
///////////////////////////////////////////////////////////////////////
  
public static final int WINDOWS = 0;
public static final int BASIC = 1;

//Define range enum values
  public static final BXProtectAuthType windows = new BXProtectAuthType(WINDOWS);
  public static final BXProtectAuthType basic = new BXProtectAuthType(BASIC);

  public static BXProtectAuthType make(int ordinal)
  {
    // All constants share one range, so any of them can serve for lookup; e.g. make(1) returns
    // basic.
    return (BXProtectAuthType)windows.getRange().get(ordinal, false);
  }

  public static BXProtectAuthType make(String tag)
  {
    // Looks up by tag, e.g. make("windows") returns the windows constant.
    return (BXProtectAuthType)windows.getRange().get(tag);
  }

  // Private in a final class, so the two constants above are the only instances and == comparison
  // between values is reliable.
  private BXProtectAuthType(int ordinal)
  {
    super(ordinal);
  }


///////////////////////////////////////////////////////////////////////
// BEnum
///////////////////////////////////////////////////////////////////////


public static final BXProtectAuthType DEFAULT = windows;

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Registers the enum with the Niagara type system.
  public static final Type TYPE = Sys.loadType(BXProtectAuthType.class);
}
