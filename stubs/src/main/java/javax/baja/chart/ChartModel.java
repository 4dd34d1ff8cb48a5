// Stand-in for the chart module's model (chart module absent): the specs (series and axes) a chart draws.
package javax.baja.chart;

public abstract class ChartModel
{
  public abstract int getSpecCount();
  public abstract ChartSpec getSpec(int index);

  /** The series of every spec, in order. */
  public Series[] getAllSeries()
  {
    Series[] s = new Series[getSpecCount()];
    for (int i = 0; i < s.length; i++) s[i] = getSpec(i).getSeries();
    return s;
  }

  /** The axis the model uses for a proxy axis of the pane; the proxy itself by default. */
  public BAxis findAxis(BAxis proxyAxis) { return proxyAxis; }
}
