// Stand-in for the chart module's table binding (chart module absent): binds a chart to a table by ord; x and y name its columns.
package javax.baja.chart.binding;

import javax.baja.collection.BITable;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.enums.BDegradeBehavior;

public class BTableChartBinding
  extends BBinding
{
  public static final Property degradeBehavior = newProperty(0, BDegradeBehavior.none, null);
  public static final Property xColumn = newProperty(0, BColumnIdentifier.makeTableColumn("timestamp"), null);
  public BColumnIdentifier getXColumn() { return (BColumnIdentifier)get(xColumn); }
  public void setXColumn(BColumnIdentifier v) { set(xColumn, v, null); }

  public static final Property yColumn = newProperty(0, BColumnIdentifier.makeTableColumn("value"), null);
  public BColumnIdentifier getYColumn() { return (BColumnIdentifier)get(yColumn); }
  public void setYColumn(BColumnIdentifier v) { set(yColumn, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTableChartBinding.class);

  /** Starting needs nothing more: the binder resolves the ord. */
  public void started() {}
  public void stopped() {}

  /** The name the series is shown under: the binding's name, else its ord. */
  public String getSeriesName()
  {
    String n = getName();
    return n != null ? n : getOrd().toString();
  }

  /** The bound table, or null while unbound. */
  public BITable<?> getTable()
  {
    if (!isBound()) return null;
    BObject t = getTarget().get();
    return t instanceof BITable ? (BITable<?>)t : null;
  }
}
