package com.norderio.analytics.chart;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BAbsTimeRange;

/**
 * Absolute time range for the spectrum chart that adds a period choice and start and end labels,
 * each label a BTimeRangeStringLabel holding text.
 */
@NiagaraType
@NiagaraProperties({
  // Period defaults to "from"; start and end carry flags value 1 and default to the labels "Start"
  // and "End".
  @NiagaraProperty(
    name = "period",
    type = "BSpectrumTimeRangeType",
    defaultValue = "BSpectrumTimeRangeType.DEFAULT"
  ),

  @NiagaraProperty(
    name = "start",
    type = "BTimeRangeStringLabel",
    defaultValue = "BTimeRangeStringLabel.make(\"Start\")",
    flags = 1
  ),

  @NiagaraProperty(
    name = "end",
    type = "BTimeRangeStringLabel",
    defaultValue = "BTimeRangeStringLabel.make(\"End\")",
    flags = 1
  )
})
public class BSpectrumChartTimeRange
  extends BAbsTimeRange
{

//region Property "period"

  /**
   * Slot for the {@code period} property.
   */
  public static final Property period = newProperty(0, BSpectrumTimeRangeType.DEFAULT, null);

  /**
   * Get the {@code period} property.
   */
  public BSpectrumTimeRangeType getPeriod()
  {
    // The cast holds because the slot is declared with a BSpectrumTimeRangeType default.
    return (BSpectrumTimeRangeType) get(period);
  }

  /**
   * Set the {@code period} property.
   */
  public void setPeriod(BSpectrumTimeRangeType v)
  {
    set(period, v, null);
  }

//endregion Property "period"

//region Property "start"

  /**
   * Slot for the {@code start} property.
   */
  public static final Property start = newProperty(1, BTimeRangeStringLabel.make("Start"), null);

  /**
   * Get the {@code start} property.
   */
  public BTimeRangeStringLabel getStart()
  {
    // The cast holds because the slot is declared with a BTimeRangeStringLabel default.
    return (BTimeRangeStringLabel) get(start);
  }

  /**
   * Set the {@code start} property.
   */
  public void setStart(BTimeRangeStringLabel v)
  {
    set(start, v, null);
  }

//endregion Property "start"

//region Property "end"

  /**
   * Slot for the {@code end} property.
   */
  public static final Property end = newProperty(1, BTimeRangeStringLabel.make("End"), null);

  /**
   * Get the {@code end} property.
   */
  public BTimeRangeStringLabel getEnd()
  {
    // The cast holds because the slot is declared with a BTimeRangeStringLabel default.
    return (BTimeRangeStringLabel) get(end);
  }

  /**
   * Set the {@code end} property.
   */
  public void setEnd(BTimeRangeStringLabel v)
  {
    set(end, v, null);
  }

//endregion Property "end"

//region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSpectrumChartTimeRange.class);

//endregion Type

}
