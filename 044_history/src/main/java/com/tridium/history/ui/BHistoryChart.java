package com.tridium.history.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.TableCursor;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.workbench.view.BWbView;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.history.BHistory;
import com.tridium.history.BHistoryTimeQuery;

/**
 * BHistoryChart plots the numeric records of a history in a time range as a
 * line over time; in delta mode it plots each value's change from the one
 * before.
 */
@NiagaraType(agent = @AgentOn(types = { "history:IHistory" }))
public class BHistoryChart
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryChart.class);

  // The pane is the content from the start. Only popChartPane takes it out.
  public BHistoryChart() { setContent(pane); }

  public void setDefaultTimeRange(BDynamicTimeRange range) { this.range = range; }
  public BDynamicTimeRange getRange() { return range; }
  public void setDefaultDelta(boolean delta) { this.delta = delta; }
  public boolean isDelta() { return delta; }
  public BIHistory getHistory() { return history; }

  /** True once the records are loaded. */
  public boolean isReady() { return ready; }

  /** Takes the chart pane out of the view, to show it elsewhere (such as a PDF page). */
  public BWidget popChartPane()
  {
    // The content is replaced first so the view no longer holds the pane when the caller adds it
    // elsewhere. After this the view stays empty, while later loads still fill the moved pane.
    setContent(new BNullWidget());
    return pane;
  }

  /** The plotted points: times and values. */
  public long[] getTimes() { return pane.times.stream().mapToLong(Long::longValue).toArray(); }
  // Both return new arrays of equal length. Index i pairs a time with its value.
  public double[] getValues() { return pane.values.stream().mapToDouble(Double::doubleValue).toArray(); }

  protected void doLoadValue(BObject value, Context cx)
  {
    // Stays false if the query throws. It is volatile so threads polling isReady see the change.
    ready = false;
    history = (BIHistory)value;
    // Both lists are cleared together to keep times and values the same length.
    pane.times.clear();
    pane.values.clear();
    BAbsTime now = BAbsTime.now();
    // Start and end are resolved against the same instant so they agree.
    BAbsTime start = range.getStartTime(now), end = range.getEndTime(now);
    double last = Double.NaN;
    // A missing or null-valued bound is passed as plain null. The cursor is closed even if reading
    // throws.
    try (TableCursor<BHistoryRecord> c = new BHistoryTimeQuery((BHistory)history,
      start == null || start.isNull() ? null : start, end == null || end.isNull() ? null : end, false).cursor())
    {
      while (c.next())
      {
        // Non-numeric records are skipped without touching last, so a delta spans across them.
        if (!(c.get() instanceof BNumericTrendRecord)) continue;
        BNumericTrendRecord r = (BNumericTrendRecord)c.get();
        pane.times.add(r.getTimestamp().getMillis());
        // The first delta is 0. Values 5, 7, 4 plot as 0, 2, -3. A NaN value also resets last, so
        // the next point plots as 0.
        pane.values.add(delta ? (Double.isNaN(last) ? 0 : r.getValue() - last) : r.getValue());
        last = r.getValue();
      }
    }
    // Set only after every record is read.
    ready = true;
  }

  /**
   * ChartPane draws the line of the values over time inside a frame.
   */
  static class ChartPane
    extends BWidget
  {
    public void computePreferredSize() { setPreferredSize(400, 250); }

    public void paint(Graphics g)
    {
      double w = getWidth(), h = getHeight();
      g.setBrush(BColor.black);
      g.strokeRect(0, 0, w, h);
      // With fewer than two points only the frame is drawn. This also keeps min() and max() off an
      // empty stream, where getAsDouble would throw.
      if (times.size() < 2) return;
      long t0 = times.get(0), t1 = times.get(times.size() - 1);
      double min = values.stream().mapToDouble(Double::doubleValue).min().getAsDouble();
      double max = values.stream().mapToDouble(Double::doubleValue).max().getAsDouble();
      // A flat series gets span 1 to avoid dividing by zero, so its line runs along the bottom
      // edge.
      double span = max > min ? max - min : 1;
      g.setBrush(BColor.blue);
      for (int i = 1; i < times.size(); ++i)
        g.strokeLine(x(times.get(i - 1), t0, t1, w), y(values.get(i - 1), min, span, h), x(times.get(i), t0, t1, w), y(values.get(i), min, span, h));
      g.setBrush(BColor.black);
      // The max label goes at the top and the min at the bottom, matching how y() maps values.
      g.drawString(String.valueOf(max), 2, 12);
      g.drawString(String.valueOf(min), 2, h - 2);
    }

    /**
     * Maps t0 to 0 and t1 to w. With t0=1000, t1=3000, w=400, t=2000 gives 200. Equal end times
     * put every point at 0.
     */
    private static double x(long t, long t0, long t1, double w) { return t1 == t0 ? 0 : (t - t0) * w / (t1 - t0); }
    /**
     * Screen y grows downward, so min maps to h and min+span to 0. With min 10, span 20, h 250,
     * v=20 gives 125.
     */
    private static double y(double v, double min, double span, double h) { return h - (v - min) * h / span; }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(ChartPane.class);

    final List<Long> times = new ArrayList<>();
    final List<Double> values = new ArrayList<>();
  }

  private final ChartPane pane = new ChartPane();
  private BDynamicTimeRange range = BDynamicTimeRange.DEFAULT;
  private boolean delta;
  private BIHistory history;
  // Volatile because isReady may be read off the loading thread.
  private volatile boolean ready;
}
