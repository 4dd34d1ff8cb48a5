// Stand-in for the chart module's legend base (chart module absent): a widget of the chart pane.
package javax.baja.chart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BChartLegend
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChartLegend.class);

  /** The pane the legend belongs to, or null. */
  public BChartPane getPane()
  {
    BWidget p = getParentWidget();
    return p instanceof BChartPane ? (BChartPane)p : null;
  }
}
