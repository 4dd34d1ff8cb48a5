// Stand-in for the chart module's continuous axis (chart module absent): numbers or times spread evenly between min and max.
package javax.baja.chart;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BContinuousAxis
  extends BAxis
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BContinuousAxis.class);

  /** The value at the given fraction of the range. */
  public abstract Object fromPercentOfRange(double percent);

  /** Numbers and times by their place between the axis' min and max. */
  public double toPercentOfRange(Object value)
  {
    double min = toDouble(getAxisMin());
    double max = toDouble(getAxisMax());
    return max == min ? 0 : (toDouble(value) - min) / (max - min);
  }

  static double toDouble(Object v)
  {
    if (v instanceof BINumeric) return ((BINumeric)v).getNumeric();
    if (v instanceof BAbsTime) return ((BAbsTime)v).getMillis();
    if (v instanceof Number) return ((Number)v).doubleValue();
    return Double.NaN;
  }
}
