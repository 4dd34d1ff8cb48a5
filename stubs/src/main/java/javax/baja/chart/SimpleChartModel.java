// Stand-in for the chart module's list model (chart module absent): specs added by hand.
package javax.baja.chart;

import java.util.ArrayList;
import java.util.List;

public class SimpleChartModel
  extends ChartModel
{
  public void add(ChartSpec spec) { specs.add(spec); }
  public int getSpecCount() { return specs.size(); }
  public ChartSpec getSpec(int index) { return specs.get(index); }

  private final List<ChartSpec> specs = new ArrayList<>();
}
