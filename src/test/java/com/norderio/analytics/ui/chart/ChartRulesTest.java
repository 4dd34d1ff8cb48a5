package com.norderio.analytics.ui.chart;

import static org.junit.Assert.*;

import com.norderio.analytics.AnalyticStation;
import com.norderio.analytics.ui.BAnalyticChartBinding;
import com.norderio.analytics.ui.BCellValue;
import com.norderio.analytics.ui.BOptionalCellValue;
import com.tridium.gx.awt.AwtGraphics;
import com.tridium.ui.Binder;

import java.awt.image.BufferedImage;

import javax.baja.chart.BChartPane;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.chart.SimpleChartModel;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BMonth;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.user.BUserService;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;
import javax.baja.sys.BDouble;

import org.junit.Test;

public class ChartRulesTest
{
  /** A pie holds one slice per series; its ratios come from the joined values, and labels without values are refused. */
  @Test
  public void relativeContributionSlicesAndRefusesUnevenLists()
  {
    // One spec per name; here "fan" holds 1 and "pump" holds 3.
    BRelativeContributionChart chart = new BRelativeContributionChart(new String[] { "fan", "pump" }, new double[] { 1, 3 });
    assertEquals(2, chart.getModel().getSpecCount());
    // Spec 1 is "pump"; row 0, column 1 holds its value.
    assertEquals(BDouble.make(3), chart.getModel().getSpec(1).getSeries().getValue(0, 1));
    BChartPane pane = new BChartPane(chart);
    pane.setBounds(0, 0, 200, 200);
    try
    {
      chart.setModel(new String[] { "fan" }, new double[0]);
      fail();
    }
    catch (IllegalArgumentException e)
    {
      // The message puts the label count before the value count: one label, no values.
      assertTrue(e.getMessage().contains("1 != 0"));
    }
  }

  /** Rounding is half up to the places asked; negative places are refused. */
  @Test
  public void aggregationRoundsHalfUp()
  {
    BAggregationChart chart = new BAggregationChart();
    assertEquals(3.14, chart.round(3.14159, 2), 1e-12);
    // Half up turns 2.45 into 2.5; half-even rounding would give 2.4.
    assertEquals(2.5, chart.round(2.45, 1), 1e-12);
    try
    {
      // Negative places throw rather than rounding to tens.
      chart.round(1, -1);
      fail();
    }
    catch (IllegalArgumentException e)
    {
      // refused
    }
  }

  /**
   * Three meters (the day's minimum, mean and maximum of yesterday's trend) bound to a ranking chart through its own
   * model: laid out and painted, they are ranked highest first and the value axis spans them.
   */
  @Test
  public void rankingChartRanksItsBoundMeters() throws Exception
  {
    // The station is stopped in the finally block, so a failing assertion does not leave it
    // running for later tests.
    BStation st = AnalyticStation.start();
    try
    {
      BRankingChart chart = new BRankingChart();
      BChartPane pane = new BChartPane(chart);
      for (BCombination rollup : new BCombination[] { BCombination.min, BCombination.avg, BCombination.max })
      {
        BAnalyticChartBinding b = new BAnalyticChartBinding();
        b.setNode(new BCellValue("analytics:NodeSelectionFe", BString.make("slot:/power")));
        b.setData(new BCellValue("analytics:DataSelectionFe", BString.make("hs:power")));
        b.setTimeRange(BAnalyticTimeRange.yesterday);
        // Both optional cells are enabled below, so the day interval and the rollup are set on the
        // binding.
        BOptionalCellValue day = new BOptionalCellValue(BInterval.day), combination = new BOptionalCellValue(rollup);
        day.setEnabled(true);
        combination.setEnabled(true);
        b.setInterval(day);
        b.setRollup(combination);
        chart.add(null, b);
      }
      // The chart is started before the binder binds its bindings.
      chart.start();
      Binder binder = new Binder(chart);
      // Ords resolve against the station root, as the admin user.
      binder.start(BOrd.make("station:|slot:/").resolve(st), new BasicContext(BUserService.getService().getAdmin()));
      for (BBinding b : chart.getBindings()) binder.bind(b);
      // Polls every 20 ms until all bindings are bound; fails once 60 s have passed.
      for (long end = System.currentTimeMillis() + 60000; !java.util.Arrays.stream(chart.getBindings()).allMatch(BBinding::isBound); Thread.sleep(20))
        assertTrue(System.currentTimeMillis() < end);
      binder.stop();
      ((BoundChartModel)chart.getModel()).doSyncBindings();
      pane.setBounds(0, 0, 400, 300);
      // The ranking and the axis are read only after this paint.
      chart.paint(new AwtGraphics(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics()));
      assertEquals(3, chart.allSeries.length);
      // Highest first: the max of 23 comes first and the min of 0 last.
      assertEquals(23, ((BINumeric)chart.allSeries[0].getValue(0, 1)).getNumeric(), 1e-9);
      assertEquals(0, ((BINumeric)chart.allSeries[2].getValue(0, 1)).getNumeric(), 1e-9);
      // 25.3 is the top value of 23 plus a tenth of it.
      assertEquals(25.3, ((BDouble)chart.getModel().getSpec(0).getYAxis().getAxisMax()).getDouble(), 1e-9);
    }
    finally
    {
      AnalyticStation.stop(st);
    }
  }

  /** A day of quarter-hour samples whose first is missing still gives the profile one slot per quarter hour. */
  @Test
  public void averageProfileSkipsAMissingFirstSample()
  {
    BAverageProfileChart chart = new BAverageProfileChart();
    BChartPane pane = new BChartPane(chart);
    SimpleChartModel model = new SimpleChartModel();
    // 96 quarter hours make one full day; sample 0 has no value.
    model.add(new ChartSpec(quarterHours(96, 0), chart.xaxis, new BHoursAxis()));
    chart.setModel(model);
    pane.setBounds(0, 0, 400, 300);
    chart.paint(new AwtGraphics(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics()));
    // 24 hours times 4 quarter hours gives 96 slots.
    assertEquals(96, chart.intervalsPerDay);
  }

  /** Half a day of quarter-hour samples is one day wide: its column takes the whole chart. */
  @Test
  public void spectrumOfAPartDayFillsOneColumn()
  {
    BSpectrumChart chart = new BSpectrumChart();
    BChartPane pane = new BChartPane(chart);
    SimpleChartModel model = new SimpleChartModel();
    // 48 quarter hours span 12 hours; -1 matches no row, so every sample has a value.
    model.add(new ChartSpec(quarterHours(48, -1), new BDaysAxis(), new BTimeOfDayAxis()));
    chart.setModel(model);
    pane.setBounds(0, 0, 400, 300);
    chart.paint(new AwtGraphics(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics()));
    assertEquals(1, chart.days);
    // With one day, the single column is as wide as the chart.
    assertEquals(chart.getWidth(), chart.colWidth, 1e-9);
  }

  /** Samples every quarter hour from a midnight, valued by their index; the one at missing has no value. */
  private static Series quarterHours(int rows, int missing)
  {
    BAbsTime start = BAbsTime.make(2024, BMonth.march, 5, 0, 0, 0, 0);
    return new Series()
    {
      public String getName() { return "q"; }
      public int getRowCount() { return rows; }
      public Object getValue(int row, int col)
      {
        // Rows outside 0 to rows - 1 throw, as for a real series.
        if (row < 0 || row >= rows) throw new IndexOutOfBoundsException("row " + row);
        // 900000 ms is 15 minutes; the long literal keeps the product in long arithmetic.
        if (col == 0) return BAbsTime.make(start.getMillis() + row * 900000L);
        return row == missing ? null : BDouble.make(row);
      }
      public String getColumnName(int col) { return col == 0 ? "timestamp" : "value"; }
      public Type getColumnType(int col) { return col == 0 ? BAbsTime.TYPE : BDouble.TYPE; }
    };
  }
}
