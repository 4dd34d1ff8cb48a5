// Stand-in for the chart module's join table (chart module absent): the series joined on their key column, one value column per series.
package javax.baja.chart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JoinTable
{
  /** Joins the series on the key column: one row per distinct key (in first-seen order), column i the value of series i. */
  public static JoinTable make(Series[] series, int keyColumn)
  {
    Map<Object, Object[]> rows = new LinkedHashMap<>();
    for (int s = 0; s < series.length; s++)
      for (int r = 0; r < series[s].getRowCount(); r++)
      {
        Object key = series[s].getValue(r, keyColumn);
        rows.computeIfAbsent(key, k -> new Object[series.length])[s] = series[s].getValue(r, keyColumn == 0 ? 1 : 0);
      }
    return new JoinTable(series, new ArrayList<>(rows.values()));
  }

  private JoinTable(Series[] series, List<Object[]> rows)
  {
    this.series = series;
    this.rows = rows;
  }

  public int getRowCount() { return rows.size(); }
  public int getColumnCount() { return series.length; }
  public Object getValue(int row, int col) { return rows.get(row)[col]; }
  public Series getSeries(int col) { return series[col]; }

  private final Series[] series;
  private final List<Object[]> rows;
}
