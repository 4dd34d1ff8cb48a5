/*
 * Frozen enumeration of two anti-pass-back modes, noEffect at ordinal 0 and timed at ordinal 1,
 * each held as one shared instance. Lookups by ordinal or tag go through the range reached from
 * noEffect, and noEffect is also the default.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAntiPassEnum defines the anti-pass-back types.
 */
@NiagaraType
@NiagaraEnum(range = {
   @Range("noEffect"),
   @Range("timed")
})
public final class BAntiPassEnum extends BFrozenEnum {

///////////////////////////////////////////////////////////////////
// Enum Range
///////////////////////////////////////////////////////////////////

  public static final int NO_EFFECT      = 0;
  public static final int TIMED         = 1;

  public static final BAntiPassEnum noEffect           = new BAntiPassEnum(NO_EFFECT);
  public static final BAntiPassEnum timed              = new BAntiPassEnum(TIMED);

  // make(1) returns the timed instance; the range is read from noEffect because every value shares
  // it.
  public static BAntiPassEnum make(int ordinal) { return (BAntiPassEnum) noEffect.getRange().get(ordinal, false); }
  public static BAntiPassEnum make(String tag) { return (BAntiPassEnum) noEffect.getRange().get(tag); }

  private BAntiPassEnum(int ordinal) { super(ordinal); }
  // DEFAULT is the same object as noEffect, so an identity comparison with either gives the same
  // result.
  public static final BAntiPassEnum DEFAULT = noEffect;

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAntiPassEnum.class);
}
