package com.norderio.analytics.data.substitute;

import static org.junit.Assert.*;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;
import com.norderio.analytics.trend.LIAnalyticTrend;
import com.norderio.analytics.trend.SimpleTrend;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BAbsTime;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

import org.junit.Test;

public class InterpolationTest
{
  /**
   * Milliseconds in a quarter hour.
   */
  static final long Q = 900000L;

  /** Quarter-hour values over [0, 8 quarters), with the quarters given. */
  static String fill(int... quarters)
  {
    AnalyticContext cx = new AnalyticContext().setInterval(BInterval.fifteenMinutes)
      .setTimeRange(BAnalyticTimeRange.make(BAbsTime.make(0), BAbsTime.make(8 * Q)));
    SimpleTrend t = new SimpleTrend(cx);
    // Quarter q gets value q × 10, so a filled quarter on the line between two others also reads q
    // × 10.
    for (int q : quarters) t.add(new NumericValue(q * Q, q * 10, 0));
    List<String> ret = new ArrayList<>();
    // Uses a strategy with default settings.
    AnalyticTrend li = new LIAnalyticTrend(t, new BMissingDataStrategy());
    while (li.hasNext())
    {
      NumericValue v = (NumericValue)li.next();
      // "*" marks a value whose flags are exactly the linear-interpolated bit.
      ret.add(v.getTimestamp() / Q + "=" + (int)v.toNumeric() + (v.getTrendFlags().getBits() == BInterpolationTrendFlags.LINEAR_INTERPOLATED ? "*" : ""));
    }
    return ret.toString();
  }

  /** Missing quarters between values lie on the line between them; leading and trailing ones take the nearest value. */
  @Test
  public void linearInterpolationFillsEveryInterval()
  {
    assertEquals("[0=0, 1=10, 2=20*, 3=30*, 4=40, 5=50, 6=60*, 7=70]", fill(0, 1, 4, 5, 7));
    // Quarters 0 and 1 come before the first value and take 20; quarter 7 comes after the last and
    // takes 60. Both are still marked.
    assertEquals("[0=20*, 1=20*, 2=20, 3=30, 4=40*, 5=50*, 6=60, 7=60*]", fill(2, 3, 6));
  }
}
