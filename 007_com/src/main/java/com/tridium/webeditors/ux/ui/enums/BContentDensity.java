/*
 * Frozen enum of three content density levels for the chrome, with one shared instance per level.
 * The NiagaraEnum annotation ties each tag name to an ordinal constant. The make factories look
 * values up in that range.
 */
package com.tridium.webeditors.ux.ui.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Content density options for the chrome: high, medium (the default) or low.
 */
@NiagaraType
@NiagaraEnum(
  defaultValue = "medium",
  range = {
    @Range(value = "high",   ordinal = BContentDensity.HIGH),
    @Range(value = "medium", ordinal = BContentDensity.MEDIUM),
    @Range(value = "low",    ordinal = BContentDensity.LOW),
  }
)
public final class BContentDensity
  extends BFrozenEnum
{
  // These values are referenced by the @Range entries above, so the tags and constants stay
  // paired.
  public static final int HIGH   = 0;
  public static final int MEDIUM = 1;
  public static final int LOW    = 2;
  
  public static final BContentDensity high   = new BContentDensity(HIGH);
  public static final BContentDensity medium = new BContentDensity(MEDIUM);
  public static final BContentDensity low    = new BContentDensity(LOW);
    
  // Matches the annotation's defaultValue of medium.
  public static final BContentDensity DEFAULT = BContentDensity.medium;

  /**
   * Type singleton.  
   */
  @Override
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BContentDensity.class);
  
  /**
   * Factory method, returns the specified enum value.
   */
  public static BContentDensity make(String tag)
  {
    // The range belongs to the type, so any instance can serve the lookup; make("low") returns
    // low.
    return (BContentDensity)high.getRange().get(tag);
  }

  /**
   * Factory method, returns the specified enum value.
   */
  public static BContentDensity make(int ordinal)
  {
    // make(2) returns low, and make(1) returns medium.
    return (BContentDensity)high.getRange().get(ordinal, false);
  }
  
  /** Private constructor. */
  private BContentDensity(int ordinal)
  {
    // Being private, this constructor leaves high, medium and low as the only instances.
    super(ordinal);
  }
}
