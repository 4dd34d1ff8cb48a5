/*
 * A frozen enum with two ways to aggregate data that has missing points: ignore just the missing
 * point (ordinal 0) or ignore the whole series (ordinal 1). Both make methods look a value up in
 * the range of the ignorePoint constant, one by ordinal and one by tag. DEFAULT is ignorePoint,
 * but BMissingDataStrategy sets its own property default to ignoreSeries.
 */
package com.norderio.analytics.algorithm.missingdata;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Describes how data with missing points is handled during aggregation.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "ignorePoint", ordinal = 0),
    @Range(value = "ignoreSeries", ordinal = 1)
  }
)
public final class BAggregationStrategy
  extends BFrozenEnum
{
  /*@<range>@*/

  /**
   * Factory method with ordinal.
   */
  public static BAggregationStrategy make(int ordinal) { return (BAggregationStrategy)ignorePoint.getRange().get(ordinal, false); }

  /**
   * Factory method with tag.
   */
  public static BAggregationStrategy make(String tag) { return (BAggregationStrategy)ignorePoint.getRange().get(tag); }

  /**
   * Private constructor.
   */
  private BAggregationStrategy(int ordinal) { super(ordinal); }

  // These ordinals match the ones in the Range annotation. Code that checks getOrdinal should
  // compare against these constants.
  public static final int IGNORE_POINT = 0;
  public static final int IGNORE_SERIES = 1;

  // Each value has exactly one instance, so values can be compared by reference or by ordinal.
  public static final BAggregationStrategy ignorePoint = new BAggregationStrategy(IGNORE_POINT);
  public static final BAggregationStrategy ignoreSeries = new BAggregationStrategy(IGNORE_SERIES);

  /*@</range>@*/

  /*@<default>@*/
  public static final BAggregationStrategy DEFAULT = ignorePoint;
  /*@</default>@*/

  /*@<type>@*/
  @Override
  public Type getType() { return TYPE; }
  // The Type that the framework loads to register this enum.
  public static final Type TYPE = Sys.loadType(BAggregationStrategy.class);
  /*@</type>@*/
}
