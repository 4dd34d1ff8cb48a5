// Stand-in for the analytics chart (ux) module's baseline settings (module absent): whether a chart shows a baseline, and from which period.
package com.norderio.analytics.chart.ux.configuration;

import com.norderio.analytics.report.ux.configuration.BBaselineTimeRangeEnum;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAnalyticsChartBaselineDetails
  extends BStruct
{
  public static final Property enabled = newProperty(0, false, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property timeRange = newProperty(0, BBaselineTimeRangeEnum.DEFAULT, null);
  public BBaselineTimeRangeEnum getTimeRange() { return (BBaselineTimeRangeEnum)get(timeRange); }
  public void setTimeRange(BBaselineTimeRangeEnum v) { set(timeRange, v, null); }

  public static final Property startTime = newProperty(0, BAbsTime.DEFAULT, null);
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }

  public static final Property endTime = newProperty(0, BAbsTime.DEFAULT, null);
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

  public static final Property endTimeEnabled = newProperty(0, false, null);
  public boolean getEndTimeEnabled() { return getBoolean(endTimeEnabled); }
  public void setEndTimeEnabled(boolean v) { setBoolean(endTimeEnabled, v, null); }

  public static final Property alignDOW = newProperty(0, false, null);
  public boolean getAlignDOW() { return getBoolean(alignDOW); }
  public void setAlignDOW(boolean v) { setBoolean(alignDOW, v, null); }

  /** The type spec of the chart the baseline is for. */
  public static final Property chartType = newProperty(0, "", null);
  public String getChartType() { return getString(chartType); }
  public void setChartType(String v) { setString(chartType, v, null); }

  /** The chart's own time range, as its analytic time range text. */
  public static final Property chartTimeRange = newProperty(0, "", null);
  public String getChartTimeRange() { return getString(chartTimeRange); }
  public void setChartTimeRange(String v) { setString(chartTimeRange, v, null); }

  public static final BAnalyticsChartBaselineDetails DEFAULT = new BAnalyticsChartBaselineDetails();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticsChartBaselineDetails.class);
}
