package com.tridium.nc;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A frozen enum with ordinals sentience = 0 and iothub = 1. Stored values depend on these
 * ordinals, so new entries belong at the end of the range.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("sentience"),
    @Range("iothub"),
  },
  defaultValue = "sentience"
)
public final class BIotTransport extends BFrozenEnum {

//----------------------------------------------------------------
// Range
//----------------------------------------------------------------

  /**
   * Range value for sentience
   */
  public static final int SENTIENCE = 0;

  /**
   * Range value for iothub
   */
  public static final int IOTHUB = 1;

  /**
   * Enum value for sentience.
   */
  public static final BIotTransport sentience = new BIotTransport(SENTIENCE);
  /**
   * Enum value for iothub.
   */
  public static final BIotTransport iothub = new BIotTransport(IOTHUB);

  /**
   * Factory method with ordinal.
   *
   * @see #getOrdinal
   */
  public static BIotTransport make(int ordinal) {
    // The false argument makes an unknown ordinal throw instead of returning a default value.
    return (BIotTransport) sentience.getRange().get(ordinal, false);
  }

  /**
   * Factory method with string tag.
   */
  public static BIotTransport make(String tag) {
    // Looks up by tag, so "iothub" gives iothub.
    return (BIotTransport) sentience.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BIotTransport(int ordinal) {
    super(ordinal);
  }

  // DEFAULT matches the annotation's defaultValue.
  public static final BIotTransport DEFAULT = sentience;

  @Override
  public Type getType() { return TYPE; }
  /**
   * TYPE for BIotTransport.
   */
  public static final Type TYPE = Sys.loadType(BIotTransport.class);
}
