/*
 * Exports a history, or the history behind a history extension, as a PDF chart. getHistoryChart
 * resolves the history from the op's target, builds a new chart from this exporter's timeRange and
 * delta properties, loads it with synchronous-load facets, and the inherited export renders it.
 * Before an export, fw hands code 407 to the shared helper in BHistoryToTablePdf. That helper
 * adjusts the delta slot's flags and copies range and delta from a view that shows the same
 * history.
 */
package com.tridium.history.pdf;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.history.ui.BHistoryChart;
import com.tridium.history.ui.HistoryUiUtil;

import javax.baja.file.BExporter;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

/**
 * For Chart PDF export from HistoryExt
 */
@NiagaraType( agent = @AgentOn( types = { "history:IHistory", "history:HistoryExt" } ) )
@NiagaraProperties({
  // Same names and defaults as the properties declared on BHistoryToTablePdf.
  @NiagaraProperty(
    name = "timeRange",
    type = "BDynamicTimeRange",
    defaultValue = "BDynamicTimeRange.DEFAULT"
  ),
  @NiagaraProperty(
    name = "delta",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BHistoryToChartPdf
  extends BAbstractHistoryChartToPdf
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The dynamic time range for the exported chart.
   */

  public BDynamicTimeRange getTimeRange() { return (BDynamicTimeRange)get(timeRange); }

  public void setTimeRange(BDynamicTimeRange v) { set(timeRange, v, null); }

  //////////////////////////////////////////////////////////////////////////
  // Property "timeRange"
  //////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>timeRange</code> property.
   * The dynamic time range for the exported chart.
   */
  public static final Property timeRange = newProperty(0, BDynamicTimeRange.DEFAULT, null);

  /**
   * If the history is numeric, export the time-weighted delta.
   */
  public boolean getDelta() { return getBoolean(delta); }

  public void setDelta(boolean v) { setBoolean(delta, v, null); }

  //////////////////////////////////////////////////////////////////////////
  // Property "delta"
  //////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>delta</code> property.
   * If the history is numeric, export the time-weighted delta.
   */
  public static final Property delta = newProperty(0, false, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHistoryToChartPdf.class);

////////////////////////////////////////////////////////////////
// Subclass Hooks
////////////////////////////////////////////////////////////////

  /** Get the Chart from the context PdfOp. */
  protected BHistoryChart getHistoryChart(PdfOp op)
  {
    BObject o = op.get();
    BIHistory history = null;
    if( o instanceof  BIHistory)
    {
      history = (BIHistory) o;
    }
    else if(o instanceof BHistoryExt)
    {
      BHistoryExt ext = (BHistoryExt)o;
      // The extension is leased before its history config and absolute ord are read.
      ext.lease(1);
      BHistoryConfig cfg = ext.getHistoryConfig();
      BHistoryId id = cfg.getId();
      BOrd base = ext.getAbsoluteOrd();
      // The history is found by appending history: plus the configured id to the extension's
      // absolute ord and resolving the result.
      BOrd ord = BOrd.make(base,"history:"+id);
      history = (BIHistory)ord.resolve().get();
    }
    
    // A target that is neither a history nor a history extension yields a null chart.
    if (history == null) return  null;
    
    BHistoryChart chart = new BHistoryChart();
    chart.setDefaultTimeRange(getTimeRange());
   
    // Delta applies only when the property is set and the history's record type resolves to a
    // numeric trend record. For any other record type it is off regardless of the property.
    chart.setDefaultDelta(getDelta() && history.getRecordType().getResolvedType().is(BNumericTrendRecord.TYPE));
    // Loaded with the facets that HistoryUiUtil.makeSyncLoadFacets builds from the op, and
    // returned without polling isReady.
    chart.loadValue((BObject)history,HistoryUiUtil.makeSyncLoadFacets(op));
    return chart;
  }

////////////////////////////////////////////////////////////////
// Workbench
////////////////////////////////////////////////////////////////

  @Override
  public Object fw(int code, Object a, Object b, Object c, Object d)
  {
    // 407: called with the exporter, the export target and the current view
    if (code == 407)
    {
      // This class passes its own static slots, whereas the table exporter looks its slots up by
      // name on the exporter argument.
      BHistoryToTablePdf.updateExportSettingsForCurrentHistoryInView((BExporter)a, (OrdTarget)b, (BWbView)c, timeRange, delta);
    }
    // The super call runs for every code, including 407.
    return super.fw(code, a, b, c, d);
  }
}
