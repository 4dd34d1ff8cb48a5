package com.norderio.analytics.ui.chart;

import static org.junit.Assert.*;

import javax.baja.chart.BChartPane;
import javax.baja.sys.BDouble;

import org.junit.Test;

public class ChartRulesTest
{
  /** A pie holds one slice per series; its ratios come from the joined values, and labels without values are refused. */
  @Test
  public void relativeContributionSlicesAndRefusesUnevenLists()
  {
    BRelativeContributionChart chart = new BRelativeContributionChart(new String[] { "fan", "pump" }, new double[] { 1, 3 });
    assertEquals(2, chart.getModel().getSpecCount());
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
      assertTrue(e.getMessage().contains("1 != 0"));
    }
  }

  /** Rounding is half up to the places asked; negative places are refused. */
  @Test
  public void aggregationRoundsHalfUp()
  {
    BAggregationChart chart = new BAggregationChart();
    assertEquals(3.14, chart.round(3.14159, 2), 1e-12);
    assertEquals(2.5, chart.round(2.45, 1), 1e-12);
    try
    {
      chart.round(1, -1);
      fail();
    }
    catch (IllegalArgumentException e)
    {
      // refused
    }
  }
}
