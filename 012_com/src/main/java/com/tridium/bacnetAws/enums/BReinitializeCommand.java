/*
 * Frozen enum of the two reinitialize commands, coldStart with ordinal 0 and warmStart with
 * ordinal 1. Both make overloads look values up through the range of the coldStart constant, which
 * covers every value of the type.
 */
package com.tridium.bacnetAws.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Specifies the type of command to inflict the BACnet device with
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("coldStart" ),
    @Range("warmStart")
  }
)
public final class BReinitializeCommand
  extends BFrozenEnum
{
    // These ordinals follow the order of the Range entries, and BReinitializeDeviceConfig maps
    // them directly onto BBacnetReinitializedDeviceState ordinals.
    public final static int COLD_START = 0;
    public final static int WARM_START = 1;

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static BReinitializeCommand make(int ordinal)
  {
    // For example, ordinal 0 yields coldStart and ordinal 1 yields warmStart.
    return (BReinitializeCommand)coldStart.getRange().get(ordinal, false);
  }

  public static BReinitializeCommand make(String tag)
  {
    return (BReinitializeCommand)coldStart.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BReinitializeCommand(int ordinal) { super(ordinal); }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BReinitializeCommand coldStart  = new BReinitializeCommand(COLD_START);
  public static final BReinitializeCommand warmStart  = new BReinitializeCommand(WARM_START);
  // DEFAULT is coldStart, while the reinitializeCommand property of BReinitializeDeviceConfig
  // defaults to warmStart.
  public static final BReinitializeCommand DEFAULT    = coldStart;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReinitializeCommand.class);
}
