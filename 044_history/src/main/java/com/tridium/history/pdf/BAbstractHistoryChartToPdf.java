/*
 * Renders a history chart into PDF. export asks the subclass hook getHistoryChart for the widget
 * and passes it to BWidgetToPdf, along with a new PdfDocument sized from the PdfOp. The static
 * createPdfComposite is a separate path: it builds a flow pane holding a name label, a range
 * label, a blank spacer and a freshly loaded copy of the chart. That copy's open-ended time range
 * is pinned to the history's first and last timestamps. The lexicon field supplies the title font
 * for that pane.
 */
package com.tridium.history.pdf;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.history.BHistory;
import com.tridium.history.ui.BHistoryChart;
import com.tridium.history.util.HistoryUtil;
import com.tridium.pdf.BPdfFlowPane;
import com.tridium.pdf.BWidgetToPdf;
import com.tridium.pdf.gx.PdfDocument;

import javax.baja.gx.BFont;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.BPdfExporter;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.util.Lexicon;

/**
 * Superclass for exporting BHistoryChart to PDF.
 */
@NiagaraType
public abstract class BAbstractHistoryChartToPdf
    extends BPdfExporter
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BAbstractHistoryChartToPdf.class);

////////////////////////////////////////////////////////////////
// export()
////////////////////////////////////////////////////////////////

  public void export(PdfOp op) throws Exception
  {
    // The document writes straight to the op's output stream, using the page width and height that
    // the op carries.
    PdfDocument doc = new PdfDocument(op.getOutputStream(),op.getWidth(), op.getHeight());
    BHistoryChart history = getHistoryChart(op);
    BWidgetToPdf exporter = new BWidgetToPdf();
    exporter.renderDocument(history,doc,op);
  }

////////////////////////////////////////////////////////////////
// create
////////////////////////////////////////////////////////////////

  public static BPdfFlowPane createPdfComposite(PdfOp op, BHistoryChart history)
    throws Exception, InterruptedException
  {
    // Range and delta are read from the source chart so that the copy built below shows the same
    // data.
    BDynamicTimeRange range = history.getRange();
    boolean isDelta = history.isDelta();
   
    // create name and time range labels
    BLabel lblName = new BLabel("history:"+
      history.getHistory().getNavDisplayName(new BasicContext(op, BHistory.FULL_DISPLAY_NAME_CX.getFacets())));
   
    BLabel lblRange = new BLabel(HistoryUtil.getRangeStr(range, op));
    lblName.setFont(BFont.make(lex.getText("pdf.propertySheetToPdf.font")));
    lblName.setHalign(BHalign.left);
    lblRange.setHalign(BHalign.left);
    
    //create an updated time range for the most recent values
    BAbsTime now = BAbsTime.now();
    // The time zone comes from the chart's current context facets. It turns the dynamic range into
    // absolute start and end times at this moment.
    BTimeZone timeZone = (BTimeZone)history.getCurrentContext().getFacet("TimeZone");
    BAbsTime start = range.getStartTime(now,timeZone);
    BAbsTime end = range.getEndTime(now,timeZone);
    
    final BIHistory h = history.getHistory();
    try (HistorySpaceConnection conn = ((BHistorySpace)h.getSpace()).getConnection(null))
    {
      // A null or null-valued start or end means the range is open on that side. For example, an
      // open start becomes the history's first record timestamp, so the copy gets a fixed range.
      // The connection is closed when the block ends.
      if (start == null || start.isNull())
        start = conn.getFirstTimestamp(h);
      if (end == null || end.isNull())
        end = conn.getLastTimestamp(h);
    }
    // The range label above was built from the original dynamic range, while the chart below uses
    // this fixed one.
    range = BDynamicTimeRange.make(start, end);
    
    BHistoryChart chart = new BHistoryChart();
    chart.setDefaultTimeRange(range);
    chart.setDefaultDelta(isDelta);
    chart.loadValue((BObject)history.getHistory(),op);
    // Blocks the caller, polling once a second, until the chart reports ready. An interrupt
    // propagates out of this method as InterruptedException.
    while(!chart.isReady())
      Thread.sleep(1000L);

    BPdfFlowPane flow = new BPdfFlowPane();
    flow.add(null, lblName);
    flow.add(null, lblRange);
    // An empty label leaves a blank row between the labels and the chart.
    flow.add(null, new BLabel(""));
    flow.add(null, chart.popChartPane());
    flow.setupPane();

    return flow;
  }

  /** Hook for getting the history chart from the context PdfOp. */
  protected abstract BHistoryChart getHistoryChart(PdfOp op);

  /**
   * Shared lexicon of the pdf module. Its pdf.propertySheetToPdf.font entry gives the font of the
   * history name label.
   */
  private static Lexicon lex = Lexicon.make("pdf");
}
