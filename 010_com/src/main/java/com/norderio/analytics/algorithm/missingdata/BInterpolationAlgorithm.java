/*
 * A frozen enum listing how to fill holes in data: none (0), linear interpolation (1) or k nearest
 * neighbours (2). Lookups by ordinal or by tag go through the range of the none constant, and
 * DEFAULT is none. When kNearestNeighbour is chosen, BMissingDataStrategy also shows its kValue.
 */
package com.norderio.analytics.algorithm.missingdata;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Describes the interpolation algorithm to fill holes in the data.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "none", ordinal = 0),
    @Range(value = "linearInterpolation", ordinal = 1),
    @Range(value = "kNearestNeighbour", ordinal = 2)
  }
)
public final class BInterpolationAlgorithm
  extends BFrozenEnum
{
  /*@<range>@*/

  /**
   * Factory method with ordinal.
   */
  public static BInterpolationAlgorithm make(int ordinal) { return (BInterpolationAlgorithm)none.getRange().get(ordinal, false); }

  /**
   * Factory method with tag.
   */
  public static BInterpolationAlgorithm make(String tag) { return (BInterpolationAlgorithm)none.getRange().get(tag); }

  /**
   * Private constructor.
   */
  private BInterpolationAlgorithm(int ordinal) { super(ordinal); }

  // Ordinals match the explicit ordinals in the Range annotation, so both sides must change
  // together.
  public static final int NONE = 0;
  public static final int LINEAR_INTERPOLATION = 1;
  // BMissingDataStrategy.toString compares against this ordinal to decide whether to append the k
  // value.
  public static final int K_NEAREST_NEIGHBOUR = 2;

  // These are the only instances, so comparing by reference matches comparing by ordinal.
  public static final BInterpolationAlgorithm none = new BInterpolationAlgorithm(NONE);
  public static final BInterpolationAlgorithm linearInterpolation = new BInterpolationAlgorithm(LINEAR_INTERPOLATION);
  public static final BInterpolationAlgorithm kNearestNeighbour = new BInterpolationAlgorithm(K_NEAREST_NEIGHBOUR);

  /*@</range>@*/

  /*@<default>@*/
  public static final BInterpolationAlgorithm DEFAULT = none;
  /*@</default>@*/

  /*@<type>@*/
  @Override
  public Type getType() { return TYPE; }
  // The Type that the framework loads to register this enum.
  public static final Type TYPE = Sys.loadType(BInterpolationAlgorithm.class);
  /*@</type>@*/

}
