// Stand-in for the chart module's bound model (chart module absent): one series per table binding of the chart, read from its bound table.
package javax.baja.chart.binding;

import java.util.ArrayList;
import java.util.List;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChart;
import javax.baja.chart.BContinuousAxis;
import javax.baja.chart.ChartModel;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BoundChartModel
  extends ChartModel
{
  public int getSpecCount() { return specs.size(); }
  public ChartSpec getSpec(int index) { return specs.get(index); }

  public BChart getChart() { return chart; }

  /** Reads every bound table binding of the chart into a spec (x and y axes from findAxis). */
  public synchronized void doSyncBindings()
  {
    specs.clear();
    if (chart == null) return;
    for (BBinding b : chart.getBindings())
    {
      if (!(b instanceof BTableChartBinding)) continue;
      BTableChartBinding tb = (BTableChartBinding)b;
      BITable<?> table = tb.getTable();
      if (table == null) continue;
      TableSeries s = new TableSeries(tb.getSeriesName());
      Column x = table.getColumns().get(tb.getXColumn().getColumnName());
      Column y = table.getColumns().get(tb.getYColumn().getColumnName());
      if (x == null || y == null) continue;
      TableCursor<?> c = table.cursor();
      try
      {
        while (c.next()) s.rows.add(new Object[] { c.cell(x), c.cell(y) });
      }
      finally
      {
        c.close();
      }
      BAxis xa = new RangeAxis(s, 0);
      xa.setDimension(BAxisDimension.x);
      BAxis ya = new RangeAxis(s, 1);
      ya.setDimension(BAxisDimension.y);
      specs.add(new ChartSpec(s, findAxis(xa), findAxis(ya)));
    }
  }

  /** A series of the rows read from a table. */
  static class TableSeries
    extends Series
  {
    TableSeries(String name) { this.name = name; }
    public String getName() { return name; }
    public int getRowCount() { return rows.size(); }
    public Object getValue(int row, int col) { return rows.get(row)[col]; }
    public String getColumnName(int col) { return col == 0 ? "x" : "y"; }
    public Type getColumnType(int col) { return rows.isEmpty() ? BDouble.TYPE : ((javax.baja.sys.BObject)rows.get(0)[col]).getType(); }
    final String name;
    final List<Object[]> rows = new ArrayList<>();
  }

  /** An axis spanning a column's values, min to max. */
  static class RangeAxis
    extends BContinuousAxis
  {
    RangeAxis(Series s, int col) { min = s.getMin(col); max = s.getMax(col); type = s.getColumnType(col); }
    public Type getValueType() { return type; }
    public String valueToString(Object v) { return String.valueOf(v); }
    public Object getAxisMin() { return min; }
    public void setAxisMin(Object v) { min = v; }
    public Object getAxisMax() { return max; }
    public void setAxisMax(Object v) { max = v; }
    public Object getZero() { return min; }
    public Object[] getTickValues() { return new Object[] { min, max }; }
    public Object fromPercentOfRange(double p)
    {
      double lo = toNumber(min), hi = toNumber(max), v = lo + p * (hi - lo);
      return min instanceof BAbsTime ? (Object)BAbsTime.make((long)v) : BDouble.make(v);
    }
    private static double toNumber(Object v) { return v instanceof BAbsTime ? ((BAbsTime)v).getMillis() : v instanceof BINumeric ? ((BINumeric)v).getNumeric() : 0; }
    private Object min;
    private Object max;
    private final Type type;
  }

  public BChart chart;
  private final List<ChartSpec> specs = new ArrayList<>();
}
