package com.norderio.analytics.chart;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Struct with one string, the label shown for a time range end point; it defaults to the empty
 * string.
 */
@NiagaraType
@NiagaraProperty(
  name = "timeRangeLabel",
  type = "String",
  defaultValue = ""
)
public class BTimeRangeStringLabel
  extends BStruct
{

//region Property "timeRangeLabel"

  /**
   * Slot for the {@code timeRangeLabel} property.
   */
  public static final Property timeRangeLabel = newProperty(0, "", null);

  /**
   * Get the {@code timeRangeLabel} property.
   */
  public String getTimeRangeLabel() {
    return getString(timeRangeLabel);
  }
  /**
   * Set the {@code timeRangeLabel} property.
   */
  public void setTimeRangeLabel(String v) {
    setString(timeRangeLabel, v, null);
  }

//endregion Property "timeRangeLabel"

//region Type

  @Override
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BTimeRangeStringLabel.class);

//endregion Type

  public static BTimeRangeStringLabel make(String timeRangeString)
  {
    // A new instance each call, so labels are never shared between properties.
    BTimeRangeStringLabel timeRangeStringLabel = new BTimeRangeStringLabel();
    timeRangeStringLabel.setTimeRangeLabel(timeRangeString);

    return timeRangeStringLabel;
  }

}
