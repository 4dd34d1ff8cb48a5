// Stand-in for the chart module's default legend (chart module absent): painting is the renderer's.
package javax.baja.chart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDefaultChartLegend
  extends BChartLegend
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultChartLegend.class);
}
