// Stand-in for the chart module's pane input controller (chart module absent): keeps the pointer's trace position.
package javax.baja.chart;

import javax.baja.ui.event.BMouseEvent;

public class ChartController
{
  public BChartPane getPane() { return pane; }

  public double getTraceX() { return traceX; }
  public double getTraceY() { return traceY; }

  /** The pointer's position over the pane is the trace. */
  public void mouseMoved(BMouseEvent event)
  {
    traceX = event.getX();
    traceY = event.getY();
  }

  BChartPane pane;
  private double traceX = -1;
  private double traceY = -1;
}
