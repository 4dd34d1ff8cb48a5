package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Determines how value map operates when the source value is not in the map.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("passThrough"),
    @Range("useDefault"),
    @Range("filterOut"),
  }
)
public final class BValueMapMode
  extends BFrozenEnum
{
  /*@<factory>@*/

  /**
   * Factory method with ordinal.
   */
  public static BValueMapMode make(int ordinal) { return (BValueMapMode)passThrough.getRange().get(ordinal, false); }

  /**
   * Factory method with tag.
   */
  public static BValueMapMode make(String tag) { return (BValueMapMode)passThrough.getRange().get(tag); }

  /**
   * Private constructor.
   */
  private BValueMapMode(int ordinal) { super(ordinal); }
  /*@</factory>@*/

  /*@<range>@*/
  public static final int PASS_THROUGH = 0;
  // Ordinals follow range order and must stay 0, 1, 2, since make(int) resolves by ordinal.
  public static final int USE_DEFAULT = 1;
  public static final int FILTER_OUT = 2;

  // passThrough is also the handle both factories use to reach the range, and it is the DEFAULT.
  public static final BValueMapMode passThrough = new BValueMapMode(PASS_THROUGH);
  public static final BValueMapMode useDefault = new BValueMapMode(USE_DEFAULT);
  public static final BValueMapMode filterOut = new BValueMapMode(FILTER_OUT);
  /*@</range>@*/

  public static final BValueMapMode DEFAULT = passThrough;
  
  /*@<type>@*/
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueMapMode.class);
  /*@</type>@*/
}
