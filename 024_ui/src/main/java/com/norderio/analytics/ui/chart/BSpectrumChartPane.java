package com.norderio.analytics.ui.chart;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChartPane;
import javax.baja.chart.ChartController;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSpectrumChartPane
 *
 */
@NiagaraType
@NiagaraProperties({
  // Zoom is off by default for this pane, and the legend defaults to the spectrum legend.
  @NiagaraProperty(
    name = "zoomEnabled",
    type = "boolean",
    defaultValue = "false",
    override = true
  ),
  @NiagaraProperty(
    name = "legend",
    type = "BChartLegend",
    defaultValue = "new BSpectrumChartLegend()",
    override = true
  )
})
public class BSpectrumChartPane
  extends BChartPane {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "zoomEnabled"

  /**
   * Slot for the {@code zoomEnabled} property.
   */
  public static final Property zoomEnabled = newProperty(0, false, null);

  //endregion Property "zoomEnabled"

  //region Property "legend"

  /**
   * Slot for the {@code legend} property.
   */
  public static final Property legend = newProperty(0, new BSpectrumChartLegend(), null);

  //endregion Property "legend"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpectrumChartPane.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Construct a SpectrumChartPane.
   */
  public BSpectrumChartPane()
  {
    // Both constructors install the same controller, so tracing is disabled however the pane is
    // built.
    setController(controller);
  }

  /**
   * Construct a SpectrumChartPane for the given chart.
   */
  public BSpectrumChartPane(BSpectrumChart chart)
  {
    super(chart);
    setController(controller);
  }

  /**
   * Use a time of day axis for the y dimension and a days axis otherwise.
   */
  public BAxis findAxis(BAxis axis)
  {
    // The y dimension always gets a fresh time-of-day axis; every other dimension gets a days
    // axis, whatever the passed axis was.
    if (axis.getDimension().equals(BAxisDimension.y))
    {
      return new BTimeOfDayAxis();
    }
    return new BDaysAxis();
  }

  /**
   * Controller customizes pane's input controller so that
   * tracing is disabled; the super trace positions remain available.
   */
  static class Controller
    extends ChartController
  {
    /**
     * Returning -1 for both trace positions keeps the base controller from showing a trace.
     */
    public double getTraceX()
    {
      return -1;
    }

    public double getTraceY()
    {
      return -1;
    }

    /**
     * These expose the real trace positions the base controller computed, for callers that still
     * need them.
     */
    public double getSuperTraceX()
    {
      return super.getTraceX();
    }

    public double getSuperTraceY()
    {
      return super.getTraceY();
    }
  }

  final Controller controller = new Controller();
  
  
}
