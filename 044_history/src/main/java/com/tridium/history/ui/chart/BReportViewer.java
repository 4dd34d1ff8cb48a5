package com.tridium.history.ui.chart;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BPane;

import com.tridium.history.ui.BHistoryChart;

/**
 * BReportViewer shows the charts a chart builder made; its first child is the
 * chart pane of the chart shown.
 */
@NiagaraType
public class BReportViewer
  extends BPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReportViewer.class);

  /** Shows the chart of the builder's report with the id; -1 for the last one. */
  public void load(int id)
  {
    this.id = id;
    // Cleared first so at most one chart pane is ever a child.
    removeAll();
    // Before any chart is set, the viewer stays empty.
    if (chart != null) add("chart", chart.popChartPane());
  }

  /** The chart the viewer shows. */
  public void setChart(BHistoryChart chart)
  {
    this.chart = chart;
    // Reloads with the id already held, -1 unless load was called.
    load(id);
  }

  public int getReportId() { return id; }

  private BHistoryChart chart;
  private int id = -1;
}
