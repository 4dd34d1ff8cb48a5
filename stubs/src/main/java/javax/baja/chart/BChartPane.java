// Stand-in for the chart module's chart pane (chart module absent): holds the charts, the legend and canvas, and one x and one y axis laid along its size.
package javax.baja.chart;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BChartPane
  extends BPane
{
  public static final Property legend = newProperty(0, new BDefaultChartLegend(), null);
  public BChartLegend getLegend() { return (BChartLegend)get(legend); }

  public static final Property canvas = newProperty(0, new BChartCanvas(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChartPane.class);

  public BChartPane() {}

  public BChartPane(BChart chart) { add(null, chart); }

  public ChartController getController() { return controller; }
  public void setController(ChartController c) { controller = c; c.pane = this; }

  public BChart[] getCharts() { return getChildren(BChart.class); }

  /** The pane's axes of the dimension: the axis that each chart's model (or the pane) answers for the proxy of that dimension. */
  public BAxis[] getAxes(BAxisDimension dim)
  {
    List<BAxis> axes = new ArrayList<>();
    for (BChart c : getCharts())
    {
      if (dim == BAxisDimension.x ? !c.usesXAxis() : !c.usesYAxis()) continue;
      ChartModel m = c.getModel();
      for (int i = 0; i < m.getSpecCount(); i++)
      {
        BAxis a = dim == BAxisDimension.x ? m.getSpec(i).getXAxis() : m.getSpec(i).getYAxis();
        if (a != null && !axes.contains(a)) axes.add(a);
      }
    }
    return axes.toArray(new BAxis[0]);
  }

  /** The axis the pane uses for a proxy axis; the proxy itself by default. */
  public BAxis findAxis(BAxis axis) { return axis; }

  /** Each chart fills the pane; its axes span the pane's width (x) and height (y). */
  public void doLayout(BWidget[] kids)
  {
    for (BChart c : getCharts())
    {
      ChartModel m = c.getModel();
      for (int i = 0; i < m.getSpecCount(); i++)
      {
        ChartSpec s = m.getSpec(i);
        if (s.getXAxis() != null) s.getXAxis().setDisplayRange(0, getWidth());
        if (s.getYAxis() != null) s.getYAxis().setDisplayRange(0, getHeight());
      }
      c.setBounds(0, 0, getWidth(), getHeight());
      c.doLayout(c.getChildWidgets());
    }
  }

  private ChartController controller = new ChartController();
}
