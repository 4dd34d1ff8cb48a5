/*
 * Frozen enum for the three stages of a connection: disconnected (0), connecting (1) and connected
 * (2), with disconnected as DEFAULT. BXProtectConnectionEvent pairs two of these to describe a
 * transition.
 */
package com.tridium.xprotect.datatypes;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("disconnected"),
    @Range("connecting"),
    @Range("connected")
  }
)
public final class BXProtectConnectionState
  extends BFrozenEnum
{

//Ordinal Values
  public static final int DISCONNECTED = 0;
  // Ordinals follow the order of the @Range entries, so these constants have to stay in step with
  // that list.
  public static final int CONNECTING = 1;
  public static final int CONNECTED = 2;

//Define range enum values
  public static final BXProtectConnectionState disconnected = new BXProtectConnectionState(DISCONNECTED);
  public static final BXProtectConnectionState connecting = new BXProtectConnectionState(CONNECTING);
  public static final BXProtectConnectionState connected = new BXProtectConnectionState(CONNECTED);

  public static BXProtectConnectionState make(int ordinal)
  {
    // Any constant's range serves for lookup; e.g. make(2) returns connected.
    return (BXProtectConnectionState)disconnected.getRange().get(ordinal, false);
  }

  public static BXProtectConnectionState make(String tag)
  {
    return (BXProtectConnectionState)disconnected.getRange().get(tag);
  }

  // Private in a final class, so the three constants are the only instances.
  private BXProtectConnectionState(int ordinal)
  {
    super(ordinal);
  }


///////////////////////////////////////////////////////////////////////
// BEnum
///////////////////////////////////////////////////////////////////////


public static final BXProtectConnectionState DEFAULT = disconnected;

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
// Registers the enum with the Niagara type system.
public static final Type TYPE = Sys.loadType(BXProtectConnectionState.class);
}
