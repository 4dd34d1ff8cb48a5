/*
 * Frozen enumeration of three enforcement levels, off, soft and hard, at ordinals 0, 1 and 2. It
 * also builds two sub-ranges, each pairing off with one other level. The full range serves make
 * and DEFAULT. softRange and hardRange take their tags from the frozen instances and carry the
 * accessDriver lexicon facet.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEnforcementEnum defines the enforcement types.
 */
@NiagaraType
@NiagaraEnum(range = {
  @Range("off"),
  @Range("soft"),
  @Range("hard")
})
public final class BEnforcementEnum extends BFrozenEnum {

///////////////////////////////////////////////////////////////////
// Enum Range
///////////////////////////////////////////////////////////////////

  public static final int OFF      = 0;
  public static final int SOFT         = 1;
  public static final int HARD = 2;

  public static final BEnforcementEnum off           = new BEnforcementEnum(OFF);
  public static final BEnforcementEnum soft              = new BEnforcementEnum(SOFT);
  public static final BEnforcementEnum hard              = new BEnforcementEnum(HARD);

  // make(2) returns hard; lookups go through off's range, which holds all three values.
  public static BEnforcementEnum make(int ordinal) { return (BEnforcementEnum) off.getRange().get(ordinal, false); }
  public static BEnforcementEnum make(String tag) { return (BEnforcementEnum) off.getRange().get(tag); }

  private BEnforcementEnum(int ordinal) { super(ordinal); }
  public static final BEnforcementEnum DEFAULT = off;

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BEnforcementEnum.class);

///////////////////////////////////////////////////////////////////
// BEnumRange sub-ranges
///////////////////////////////////////////////////////////////////

  // Initialised after TYPE, since getTag() needs the loaded type
  private static final BFacets options = BFacets.make("lexicon", "accessDriver");
  // Builds a range of off and soft only, ordinals 0 and 1, with tags read from the instances so
  // they stay in step with the annotation; the 2 matches the length of both arrays.
  public static BEnumRange softRange = BEnumRange.make(null, new int[]{BEnforcementEnum.OFF, BEnforcementEnum.SOFT}, new String[]{BEnforcementEnum.off.getTag(), BEnforcementEnum.soft.getTag()}, 2, options);
  // Same build for off and hard, ordinals 0 and 2, leaving a gap at 1 that this range does not
  // contain.
  public static BEnumRange hardRange = BEnumRange.make(null, new int[]{BEnforcementEnum.OFF, BEnforcementEnum.HARD}, new String[]{BEnforcementEnum.off.getTag(), BEnforcementEnum.hard.getTag()}, 2, options);

}
