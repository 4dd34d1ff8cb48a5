/*
 * Exports either a history chart view or a chart builder view to PDF. A plain chart goes through
 * the inherited export path. For a chart builder, the first child of its report viewer is rendered
 * directly, and the viewer is then reloaded with the id parameter read from the shell's active
 * view query.
 */
package com.tridium.history.pdf;

import com.tridium.history.ui.BHistoryChart;
import com.tridium.history.ui.chart.BHistoryChartBuilder;
import com.tridium.history.ui.chart.BReportViewer;
import com.tridium.pdf.BWidgetToPdf;
import com.tridium.pdf.gx.PdfDocument;

import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.view.BIWbViewExporter;

/**
 * For PDF export of BHistoryChart.
 */
@NiagaraType( agent = @AgentOn( types = { "history:HistoryChart", "history:HistoryChartBuilder"} ) )
public class BHistoryChartToPdf
  extends BAbstractHistoryChartToPdf
  implements BIWbViewExporter
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHistoryChartToPdf.class);

////////////////////////////////////////////////////////////////
// Subclass Hooks
////////////////////////////////////////////////////////////////
  
  /** Get the history chart from the context PdfOp. */
  protected BHistoryChart getHistoryChart(PdfOp op)
  {
    // This class calls the inherited export only when the op's target is a BHistoryChart, which
    // keeps this cast valid on that path.
    return (BHistoryChart)op.get();
  }
  
//////////////////////////////////////////////////////////////////
// BAbstractHistoryChartToPdf
//////////////////////////////////////////////////////////////////
  @Override
  public void export(PdfOp op) throws Exception
  {
    BObject target = op.get();
    
    // Any other target type falls through both branches and produces no output.
    if (target instanceof BHistoryChart)
      super.export(op);
    else if (target instanceof BHistoryChartBuilder) //history:HistoryChartBuilder wbView
    {
      BHistoryChartBuilder hcb = (BHistoryChartBuilder)target;
      BReportViewer content = (BReportViewer)hcb.getContent();
      BWidget[] children = content.getChildWidgets();
      // The chart pane is taken as the first child widget of the report viewer; an empty child
      // array would throw here.
      BWidget chartPane = children[0];
      BWidgetToPdf exporter = new BWidgetToPdf();
      PdfDocument doc = new PdfDocument(op.getOutputStream(),op.getWidth(), op.getHeight());
      exporter.renderDocument(chartPane,doc,op);
      
      // reload the report viewer with the id from the active view query
      OrdTarget hcbTarget = hcb.getWbShell().getActiveOrdTarget();
      ViewQuery viewQuery = hcbTarget.getViewQuery();
      String idText = null;
      if (viewQuery != null) idText = viewQuery.getParameter("id", null);
      // Without a view query or an id parameter, idText stays null, parseInt throws, the stack
      // trace is printed and the viewer is reloaded with -1. A non-numeric id behaves the same
      // way.
      int id = -1;
      try {id = Integer.parseInt(idText);}
      catch (Exception e) { e.printStackTrace(); }
      content.load(id);
    }
  }
}
