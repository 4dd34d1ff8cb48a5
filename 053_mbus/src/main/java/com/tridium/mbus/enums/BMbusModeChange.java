/*
 * Provides a two-value frozen Niagara enum: capable at ordinal 0 and incapable at 1. The int
 * constants, singletons and range tags are kept in step, the make methods resolve an ordinal or a
 * tag through the range, and capable is DEFAULT.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NiagaraEnum for Mbus ModeChanges
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("capable"),
    @Range("incapable")
  }
)
public final class BMbusModeChange
  extends BFrozenEnum
{
  // Values follow tag order in the annotation, so capable, listed first, is both ordinal 0 and the
  // default.
  public static final int CAPABLE = 0;
  public static final int INCAPABLE = 1;

  public static final BMbusModeChange capable = new BMbusModeChange(CAPABLE);
  public static final BMbusModeChange incapable = new BMbusModeChange(INCAPABLE);

  // make(1) returns incapable; the range is reached through capable and the result is cast.
  public static BMbusModeChange make(int ordinal)
  {
    return (BMbusModeChange) capable.getRange().get(ordinal, false);
  }

  public static BMbusModeChange make(String tag)
  {
    return (BMbusModeChange) capable.getRange().get(tag);
  }

  private BMbusModeChange(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Static Initializer
////////////////////////////////////////////////////////////////

  public static final BMbusModeChange DEFAULT = capable;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusModeChange.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
