/*
 * Frozen enumeration of six boot commands for the EWF overlay, with ordinals 0 through 5 matching
 * both the int constants and the tags in the range annotation. Each instance is a singleton built
 * once in a static field, and make returns these instances by ordinal or tag through the range.
 */
package com.tridium.platform.ewf;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEwfBootCommand
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("noCmd"),
    @Range("enable"),
    @Range("disable"),
    @Range("setLevel"),
    @Range("commit"),
    @Range("unknown")
  }
)
public final class BEwfBootCommand extends BFrozenEnum
{
  public static final int NO_CMD    = 0;
  public static final int ENABLE    = 1;
  public static final int DISABLE   = 2;
  public static final int SET_LEVEL = 3;
  public static final int COMMIT    = 4;
  public static final int UNKNOWN   = 5;

  public static final BEwfBootCommand noCmd    = new BEwfBootCommand(NO_CMD);
  public static final BEwfBootCommand enable   = new BEwfBootCommand(ENABLE);
  public static final BEwfBootCommand disable   = new BEwfBootCommand(DISABLE);
  public static final BEwfBootCommand setLevel = new BEwfBootCommand(SET_LEVEL);
  public static final BEwfBootCommand commit   = new BEwfBootCommand(COMMIT);
  public static final BEwfBootCommand unknown   = new BEwfBootCommand(UNKNOWN);

  public static BEwfBootCommand make(int ordinal)
  {
    // Looks the ordinal up in the enum range that all instances share, reached here through noCmd.
    return (BEwfBootCommand)noCmd.getRange().get(ordinal, false);
  }

  public static BEwfBootCommand make(String tag)
  {
    return (BEwfBootCommand)noCmd.getRange().get(tag);
  }

  private BEwfBootCommand(int ordinal)
  {
    super(ordinal);
  }

  // noCmd is the type default, while the overlay attributes start bootCommand at unknown.
  public static final BEwfBootCommand DEFAULT = noCmd;

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEwfBootCommand.class);
}
