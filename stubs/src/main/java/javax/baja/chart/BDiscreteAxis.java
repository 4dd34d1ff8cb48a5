// Stand-in for the chart module's discrete axis (chart module absent): a fixed list of values, evenly spaced.
package javax.baja.chart;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDiscreteAxis
  extends BAxis
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscreteAxis.class);

  public void setRange(Object[] values) { range = values.clone(); }

  public Type getValueType() { return range.length > 0 && range[0] instanceof BObject ? ((BObject)range[0]).getType() : BString.TYPE; }
  public String valueToString(Object value) { return String.valueOf(value); }
  public Object getAxisMin() { return range.length > 0 ? range[0] : null; }
  public void setAxisMin(Object value) {}
  public Object getAxisMax() { return range.length > 0 ? range[range.length - 1] : null; }
  public void setAxisMax(Object value) {}
  public Object getZero() { return getAxisMin(); }
  public Object[] getTickValues() { return range.clone(); }

  /** A value's slot is centred in its share of the axis. */
  public double toPercentOfRange(Object value)
  {
    for (int i = 0; i < range.length; i++)
      if (range[i].equals(value)) return (i + 0.5) / range.length;
    return 0;
  }

  private Object[] range = new Object[0];
}
