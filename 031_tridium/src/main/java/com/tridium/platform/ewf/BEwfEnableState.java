/*
 * Frozen enumeration of the overlay's enable state with three values, enabled, disabled and
 * unknown, at ordinals 0, 1 and 2. make maps an ordinal or a tag to one of the static singletons
 * through the shared range.
 */
package com.tridium.platform.ewf;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEwfEnableState
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("enabled"),
    @Range("disabled"),
    @Range("unknown")
  }
)
public final class BEwfEnableState extends BFrozenEnum
{
  public static final int ENABLED  = 0;
  public static final int DISABLED = 1;
  public static final int UNKNOWN = 2;

  public static final BEwfEnableState enabled  = new BEwfEnableState(ENABLED);
  public static final BEwfEnableState disabled  = new BEwfEnableState(DISABLED);
  public static final BEwfEnableState unknown  = new BEwfEnableState(UNKNOWN);

  public static BEwfEnableState make(int ordinal)
  {
    return (BEwfEnableState)enabled.getRange().get(ordinal, false);
  }

  public static BEwfEnableState make(String tag)
  {
    return (BEwfEnableState)enabled.getRange().get(tag);
  }

  private BEwfEnableState(int ordinal)
  {
    super(ordinal);
  }

  // enabled is the type default, although the overlay attributes component starts enableState at
  // unknown.
  public static final BEwfEnableState DEFAULT = enabled;

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEwfEnableState.class);
}
