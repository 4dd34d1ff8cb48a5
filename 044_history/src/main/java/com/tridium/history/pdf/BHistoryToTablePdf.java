/*
 * Exports a history, or the history behind a history extension, as a PDF table shaped by the
 * timeRange and delta properties. getHistoryTable resolves the history from the op's target,
 * builds a table from these properties and loads it. The static helper
 * updateExportSettingsForCurrentHistoryInView is called by fw on code 407 and is shared with
 * BHistoryToChartPdf. It sets or clears the flag value 4 on the delta slot depending on whether
 * the history is numeric, and copies range and delta from the current view when that view shows
 * the same history.
 */
package com.tridium.history.pdf;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.history.ui.BHistoryChart;
import com.tridium.history.ui.BHistoryTable;
import com.tridium.history.ui.HistoryUiUtil;
import com.tridium.pdf.PdfUtil;
import com.tridium.workbench.web.browser.BWebWidget;

import java.util.logging.Level;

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
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

/**
 * For file export HistoryTables that are in HistoryExt or IHistory contexts.
 */
@NiagaraType( agent = @AgentOn( types = { "history:IHistory", "history:HistoryExt" } ) )
@NiagaraProperties({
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
public class BHistoryToTablePdf
  extends BAbstractHistoryTableToPdf
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The dynamic time range for the exported table.
   */

  public BDynamicTimeRange getTimeRange() { return (BDynamicTimeRange)get(timeRange); }

  public void setTimeRange(BDynamicTimeRange v) { set(timeRange, v, null); }

  //////////////////////////////////////////////////////////////////////////
  // Property "timeRange"
  //////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>timeRange</code> property.
   * The dynamic time range for the exported table.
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
  
  public static final Type TYPE = Sys.loadType(BHistoryToTablePdf.class);

////////////////////////////////////////////////////////////////
// Subclass Hooks
////////////////////////////////////////////////////////////////
  
  /** Get the HistoryTable from the context PdfOp. */
  protected BHistoryTable getHistoryTable(PdfOp op)
  {
    BObject o = op.get();
    BIHistory history = null;
    if( o instanceof BIHistory)
    {
      history = (BIHistory)o;
    }
    else if(o instanceof BHistoryExt)
    {
      BHistoryExt ext = (BHistoryExt)o;
      // Same resolution as in BHistoryToChartPdf: the extension is leased, then its configured id
      // is appended as a history: query to its absolute ord and resolved.
      ext.lease(1);
      BHistoryConfig cfg = ext.getHistoryConfig();
      BHistoryId id = cfg.getId();
      BOrd base = ext.getAbsoluteOrd();
      BOrd ord = BOrd.make(base,"history:"+id);
      history = (BIHistory)ord.resolve().get();
    }
    
    // A target that is neither a history nor a history extension yields null instead of a table.
    if (history == null) return null;
    
    BHistoryTable table = new BHistoryTable();
    table.setDefaultTimeRange(getTimeRange());

   
    // Delta is set only when the property is true and the record type is a numeric trend record,
    // so a non-numeric history never gets a delta table.
    table.setDefaultDelta(getDelta() && history.getRecordType().getResolvedType().is(BNumericTrendRecord.TYPE));
    // Loaded with the facets HistoryUiUtil.makeSyncLoadFacets builds from the op; the table is
    // returned as soon as loadValue returns.
    table.loadValue((BObject)history,HistoryUiUtil.makeSyncLoadFacets(op));
    return table;
  }

////////////////////////////////////////////////////////////////
// Workbench
////////////////////////////////////////////////////////////////

  /**
   * Update time range and delta to the current view settings if we
   * are exporting.
   */
  @Override
  public Object fw(int code, Object a, Object b, Object c, Object d)
  {
    if (code == 407)
    {
      BExporter ex = (BExporter)a;
      // The slots are looked up by name on the exporter argument, so this relies on that exporter
      // carrying slots called timeRange and delta.
      updateExportSettingsForCurrentHistoryInView(ex, (OrdTarget)b, (BWbView)c,
                                                  ex.getProperty("timeRange"), ex.getProperty("delta"));
    }
    return super.fw(code, a, b, c, d);
  }

  // Called before an export with the exporter, the export target and the current view, which may
  // be null. It first resolves the history being exported and returns with nothing changed if that
  // fails. It then sets the delta slot's flags. Only when a view is given and shows a history with
  // the same id does it overwrite the exporter's time range and delta with the view's values.
  static void updateExportSettingsForCurrentHistoryInView(BExporter historyExporter,
                                                          OrdTarget target, BWbView currentView,
                                                          Property timeRangeProperty, Property deltaProperty)
  {
    // Get the history being exported
    BIHistory historyBeingExported = null;
    BObject exportTarget = target.get();
    if (exportTarget instanceof BIHistory)
      historyBeingExported = (BIHistory)exportTarget;
    else if (exportTarget instanceof BHistoryExt)
    {
      BHistoryExt ext = (BHistoryExt)exportTarget;
      try
      {
        ext.lease(1);
        BOrd ord = BOrd.make(ext.getAbsoluteOrd(),"history:"+ext.getHistoryConfig().getId());
        // Resolved with a null base and the target as context. Any failure here, including one
        // from the lease, is logged as a warning and leaves the history null; the stack trace is
        // attached only when FINE logging is on.
        historyBeingExported = (BIHistory)ord.get(null, target);
      }
      catch (Exception e)
      {
        PdfUtil.log.log(Level.WARNING, "During export, could not resolve history for " + ext.toPathString(), PdfUtil.log.isLoggable(Level.FINE) ? e : null);
      }
    }
    
    if(historyBeingExported == null) return;

    // Computed once and used twice. The flag value 4 is cleared from the delta slot for a numeric
    // history and set for any other, leaving the remaining flag bits as they were. The delta
    // written at the end is also forced false for a non-numeric history.
    boolean isNumericHistory = historyBeingExported.getRecordType().getResolvedType().is(BNumericTrendRecord.TYPE);

    // Show or hide the delta property of the history exporter
    if (isNumericHistory)
      historyExporter.setFlags(deltaProperty, historyExporter.getFlags(deltaProperty) & ~4);
    else
      historyExporter.setFlags(deltaProperty, historyExporter.getFlags(deltaProperty) | 4);

    // Without a view only the flags change; range and delta keep their current values.
    if(currentView == null) return;

    BIHistory historyInCurrentView = null;
    // These defaults stand if reading the view's range fails. A matching view with an unreadable
    // range therefore sets the exporter to the DEFAULT range.
    BDynamicTimeRange currentTimeRange = BDynamicTimeRange.DEFAULT;
    boolean currentDelta = false;
    // Table and chart views are handled alike: history, delta state and range are read from the
    // view. A web widget updates the exporter through its own fw call, and it and any other view
    // type leave historyInCurrentView null, so nothing below runs.
    if (currentView instanceof BHistoryTable)
    {
      BHistoryTable table = (BHistoryTable)currentView;
      historyInCurrentView = table.getHistory();
      currentDelta = table.isDelta();
      try
      {
        currentTimeRange = table.getRange();
      }
      catch (Exception e)
      {
        PdfUtil.log.log(Level.WARNING, "During export, could not read time range from current HistoryTable view", PdfUtil.log.isLoggable(Level.FINE) ? e : null);
      }
    }
    else if (currentView instanceof BHistoryChart)
    {
      BHistoryChart chart = (BHistoryChart)currentView;
      historyInCurrentView = chart.getHistory();
      currentDelta = chart.isDelta();
      try
      {
        currentTimeRange = chart.getRange();
      }
      catch (Exception e)
      {
        PdfUtil.log.log(Level.WARNING, "During export, could not read time range from current HistoryChart view", PdfUtil.log.isLoggable(Level.FINE) ? e : null);
      }
    }
    else if (currentView instanceof BWebWidget)
    {
      // let the web widget update the export settings itself
      currentView.fw(407, historyExporter, target, currentView, null);
    }

    // Matching is by history id. For example, a chart of the same numeric history with delta on
    // sets the exporter's delta true, while the same chart over a non-numeric history sets it
    // false.
    if (historyInCurrentView != null && historyInCurrentView.getId().equals(historyBeingExported.getId()))
    {
      // Update the history exporter time range to match the time range currently displayed
      // in the view
      historyExporter.set(timeRangeProperty, currentTimeRange);

      // Update the history exporter time weighted delta state to match the state currently set in
      // the view
      historyExporter.set(deltaProperty, BBoolean.make(isNumericHistory && currentDelta));
    }
  }
}
