// Stand-in for the chart module's chart spec (chart module absent): one series with the x and y axes it is drawn on.
package javax.baja.chart;

public class ChartSpec
{
  public ChartSpec(Series series) { this(series, null, null); }

  public ChartSpec(Series series, BAxis xAxis, BAxis yAxis)
  {
    this.series = series;
    this.xAxis = xAxis;
    this.yAxis = yAxis;
  }

  public Series getSeries() { return series; }
  public BAxis getXAxis() { return xAxis; }
  public BAxis getYAxis() { return yAxis; }
  public void setXAxis(BAxis a) { xAxis = a; }
  public void setYAxis(BAxis a) { yAxis = a; }

  private final Series series;
  private BAxis xAxis;
  private BAxis yAxis;
}
