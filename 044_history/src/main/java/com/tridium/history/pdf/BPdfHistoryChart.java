/*
 * Builds a PDF flow pane from a history chart widget. fromWidget reads the widget's range and
 * delta, pins an open-ended range to the history's first and last timestamps, loads a fresh chart
 * with that fixed range and waits until it is ready. When the op's base target is a chart or a
 * history, name, range and optional delta labels go above the chart. Otherwise only the chart pane
 * is added and the source widget's layout is copied.
 */
package com.tridium.history.pdf;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.history.BHistory;
import com.tridium.history.ui.BHistoryChart;
import com.tridium.history.util.HistoryUtil;
import com.tridium.pdf.BPdfFlowPane;
import com.tridium.pdf.PdfUtil;

import java.util.logging.Level;

import javax.baja.gx.BFont;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.util.Lexicon;

/**
 * For Pdf generation from a BHistoryChart.
 */
@NiagaraType( agent = @AgentOn( types = "history:HistoryChart" ) )
public class BPdfHistoryChart
  extends BPdfFlowPane
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BPdfHistoryChart.class);

////////////////////////////////////////////////////////////////
// fromWidget
////////////////////////////////////////////////////////////////

  @Override
  public void fromWidget(BWidget widget, PdfOp op)
  {
    // Any other widget leaves this pane empty.
    if (!(widget instanceof BHistoryChart))
      return;

    BHistoryChart history = (BHistoryChart)widget;
    BDynamicTimeRange range;
    try
    {
      // If the range cannot be read, the error is logged as severe and the pane stays empty.
      range = history.getRange();
    }
    catch(Exception e)
    {
      PdfUtil.log.log(Level.SEVERE, e.getMessage(), e);
      return;
    }
   
    //create an updated time range for the most recent values
    BAbsTime now = BAbsTime.now();
    // Start and end are computed at this moment in the time zone from the chart's context facets.
    // A null or null-valued end point is replaced below by the first or last record timestamp; for
    // example, an open start becomes the oldest record's time.
    BTimeZone timeZone = (BTimeZone)history.getCurrentContext().getFacet("TimeZone");
    BAbsTime start = range.getStartTime(now,timeZone);
    BAbsTime end = range.getEndTime(now,timeZone);
    
    boolean isDelta = history.isDelta();
    
    BIHistory hist = history.getHistory();
    // Checked before hist.getSpace() is called. A chart without a resolved history logs the error
    // and adds nothing.
    if (hist == null){
      PdfUtil.log.log(Level.SEVERE, "Unable to resolve history for Chart: "+ history.getNavName());
      return;
    }
    try (HistorySpaceConnection conn = ((BHistorySpace)hist.getSpace()).getConnection(null))
    {
      if (start == null || start.isNull())
        start = conn.getFirstTimestamp(hist);
      if (end == null || end.isNull())
        end = conn.getLastTimestamp(hist);
    }
    // From here on the range is fixed, so the new chart and the range label show the same absolute
    // start and end.
    range = BDynamicTimeRange.make(start, end);
    
    BHistoryChart chart = new BHistoryChart();
    chart.setDefaultTimeRange(range);
    chart.setDefaultDelta(isDelta);
    chart.loadValue((BObject)hist,op);

    try
    {
      // Polls once a second with no upper bound. An interrupt ends the wait and is logged, and the
      // chart pane is then added in whatever state it is in.
      while(!chart.isReady())
        Thread.sleep(1000);
    }
    catch (InterruptedException ie)
    {
      PdfUtil.log.log(Level.SEVERE, ie.getMessage(), ie);
    }
    
    boolean isFromHistoryExporter = false;
    // The op and its base ord target may each be null; in either case the header labels are
    // skipped.
    if (op != null && op.getBaseOrdTarget() != null)
    {
      BObject target = op.getBaseOrdTarget().get();
      isFromHistoryExporter = target instanceof BHistoryChart || target instanceof BIHistory;
    }

    if (isFromHistoryExporter)
    {
      // create name and time range labels
      BLabel lblName = new BLabel("history:"+
        history.getHistory().getNavDisplayName(new BasicContext(op, BHistory.FULL_DISPLAY_NAME_CX.getFacets())));
      BLabel lblRange = new BLabel(HistoryUtil.getRangeStr(range, op));

      // add a label to show the time weighted delta state
      BLabel lblDelta = null;
      // The delta label is added only when the source chart is in delta mode, and it uses the text
      // of BPdfHistoryTable.DELTA_MODE for the op.
      if (isDelta)
      {
        lblDelta = new BLabel(BPdfHistoryTable.DELTA_MODE.getText(op));
        lblDelta.setHalign(BHalign.left);
      }

      lblName.setFont(BFont.make(lex.getText("pdf.propertySheetToPdf.font")));
      lblName.setHalign(BHalign.left);
      lblRange.setHalign(BHalign.left);

      add(null, lblName);
      add(null, lblRange);
      if (lblDelta != null)
        add(null, lblDelta);
      // Blank label used as a spacer between the header and the chart.
      add(null, new BLabel(""));
    }

    add(null, chart.popChartPane());
    setupPane();

    // outside the history exporter, use the layout of the source widget
    if (!isFromHistoryExporter)
    {
      // Set after setupPane runs, so it is the last layout change made here.
      setLayout(widget.getLayout());
    }
  }

  /**
   * Lexicon of the pdf module. Its pdf.propertySheetToPdf.font entry sets the font of the history
   * name label.
   */
  private static final Lexicon lex = Lexicon.make("pdf");
}
