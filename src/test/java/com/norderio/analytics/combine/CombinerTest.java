package com.norderio.analytics.combine;

import static org.junit.Assert.*;

import com.norderio.analytics.data.NumericValue;

import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combiner;

import org.junit.Test;

public class CombinerTest
{
  static double combine(BCombination c, double... values)
  {
    Combiner comb = c.makeCombiner();
    for (double v : values) comb.accept(new NumericValue(v));
    return comb.getValue().toNumeric();
  }

  @Test
  public void combinationsMakeTheirCombiners()
  {
    double[] v = { 4, 8, 8, 2 };
    // For 4, 8, 8, 2: the sum is 22, the average 5.5, the range 8 − 2 = 6 and the mode 8, which
    // appears twice.
    assertEquals(5.5, combine(BCombination.avg, v), 1e-9);
    assertEquals(22, combine(BCombination.sum, v), 1e-9);
    assertEquals(4, combine(BCombination.count, v), 1e-9);
    assertEquals(4, combine(BCombination.first, v), 1e-9);
    assertEquals(2, combine(BCombination.last, v), 1e-9);
    assertEquals(2, combine(BCombination.min, v), 1e-9);
    assertEquals(8, combine(BCombination.max, v), 1e-9);
    assertEquals(6, combine(BCombination.range, v), 1e-9);
    assertEquals(8, combine(BCombination.mode, v), 1e-9);
    // The load factor is average over max: 5.5 / 8.
    assertEquals(5.5 / 8, combine(BCombination.loadFactor, v), 1e-9);
    // the standard deviation's code
    assertEquals(14, BCombination.make("stdDeviation").makeCombiner().getCombination());
  }

  @Test
  public void invalidValuesGiveWayToValidOnes()
  {
    Combiner avg = BCombination.avg.makeCombiner();
    // The two 100s carry status 2 and are left out, so the average is (4 + 6) / 2 = 5 with status
    // 0.
    avg.accept(new NumericValue(100, 2));
    avg.accept(new NumericValue(4));
    avg.accept(new NumericValue(100, 2));
    avg.accept(new NumericValue(6));
    assertEquals(5, avg.getValue().toNumeric(), 1e-9);
    assertEquals(0, avg.getValue().getStatus());
    // alarm and overridden values still count
    avg.reset();
    // 8 | 32 is 40. The value is still averaged, and both bits survive into the result's status.
    avg.accept(new NumericValue(3, 8 | 32));
    assertEquals(40, avg.getValue().getStatus());
    // nothing combined: a null value
    assertEquals(64, BCombination.avg.makeCombiner().getValue().getStatus());
  }
}
