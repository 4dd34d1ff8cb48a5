// Stand-in for the chart module's series (chart module absent): a table of rows (column 0 the key, column 1 the value) drawn with one brush (none until set).
package javax.baja.chart;

import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.sys.Type;

public abstract class Series
{
  public abstract String getName();
  public abstract int getRowCount();
  public abstract Object getValue(int row, int col);
  public abstract String getColumnName(int col);
  public abstract Type getColumnType(int col);

  public int getColumnCount() { return 2; }
  public String getColumnDisplayName(int col) { return getColumnName(col); }

  public Object getMin(int col) { return extreme(col, -1); }
  public Object getMax(int col) { return extreme(col, 1); }

  @SuppressWarnings("unchecked")
  private Object extreme(int col, int sign)
  {
    Object best = null;
    for (int r = 0; r < getRowCount(); r++)
    {
      Object v = getValue(r, col);
      if (v instanceof Comparable && (best == null || sign * ((Comparable<Object>)v).compareTo(best) > 0)) best = v;
    }
    return best;
  }

  public BBrush getBrush() { return brush; }
  public void setBrush(BBrush brush) { this.brush = brush; }
  public BPen getPen() { return pen; }
  public void setPen(BPen pen) { this.pen = pen; }

  private BBrush brush = BBrush.NULL;
  private BPen pen;
}
