package com.tridium.history.ui.chart;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

import com.tridium.history.ui.BHistoryChart;

/**
 * BHistoryChartBuilder is the view that builds a chart of a history and shows
 * it in a report viewer.
 */
@NiagaraType(agent = @AgentOn(types = { "history:IHistory" }))
public class BHistoryChartBuilder
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryChartBuilder.class);

  public BHistoryChartBuilder() { setContent(viewer); }

  protected void doLoadValue(BObject value, Context cx)
  {
    // A new chart on every load, so a reload replaces the viewer's chart rather than refilling the
    // old one.
    BHistoryChart chart = new BHistoryChart();
    // Loaded before it is handed over, because setChart takes its pane at once.
    chart.loadValue(value, cx);
    viewer.setChart(chart);
  }

  private final BReportViewer viewer = new BReportViewer();
}
