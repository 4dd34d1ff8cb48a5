// Stand-in for the chart module's chart widget (chart module absent): holds the model; painting is the chart subclass' own doPaint.
package javax.baja.chart;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BChart
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChart.class);

  public BChart() {}

  public BChart(ChartModel model) { setModel(model); }

  public ChartModel getModel() { return model; }

  public void setModel(ChartModel model)
  {
    this.model = model;
    if (model instanceof javax.baja.chart.binding.BoundChartModel) ((javax.baja.chart.binding.BoundChartModel)model).chart = this;
    relayout();
  }

  /** The pane the chart is shown in, or null. */
  public BChartPane getPane()
  {
    for (BWidget w = getParentWidget(); w != null; w = w.getParentWidget())
      if (w instanceof BChartPane) return (BChartPane)w;
    return null;
  }

  public boolean usesXAxis() { return true; }
  public boolean usesYAxis() { return true; }

  public void paint(Graphics g) { doPaint(g); }

  /** Draws the chart's series. */
  public abstract void doPaint(Graphics g);

  /** A chart starts with a model that its chart bindings feed. */
  private ChartModel model = new javax.baja.chart.binding.BoundChartModel();
  { ((javax.baja.chart.binding.BoundChartModel)model).chart = this; }
}
