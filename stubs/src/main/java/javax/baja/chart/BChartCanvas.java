// Stand-in for the chart module's plot canvas (chart module absent): the area of the pane the charts are painted in.
package javax.baja.chart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BChartCanvas
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChartCanvas.class);

  /** The pane the canvas belongs to, or null. */
  public BChartPane getPane()
  {
    BWidget p = getParentWidget();
    return p instanceof BChartPane ? (BChartPane)p : null;
  }
}
