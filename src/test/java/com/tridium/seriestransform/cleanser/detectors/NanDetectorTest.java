package com.tridium.seriestransform.cleanser.detectors;

import static org.junit.Assert.*;

import com.tridium.seriestransform.cleanser.CleanserCursor;
import com.tridium.seriestransform.cleanser.interfaces.BIDetector;
import com.tridium.seriestransform.composite.BTestSeries;

import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

import org.junit.Test;

public class NanDetectorTest
{
  @Test
  public void cleanserFlagsNaNRecords()
  {
    // The record at 2000 holds NaN, so the flags read ".x.".
    BTestSeries series = new BTestSeries("timestamp").rec(1000, 1).rec(2000, Double.NaN).rec(3000, 3);
    StringBuilder flags = new StringBuilder();
    try (CleanserCursor c = new CleanserCursor(series, new BIDetector[] { new BNanDetector() }))
    {
      while (c.next()) flags.append(c.isBad() ? 'x' : '.');
    }
    assertEquals(".x.", flags.toString());
  }

  /**
   * A string label slot comes before the tested slot, so the detector must pass over non-numeric
   * slots.
   */
  private static boolean bad(String name, BValue v)
  {
    BComponent r = new BComponent();
    r.add("label", BString.make("r"));
    r.add(name, v);
    return new BNanDetector().isDataBad(r);
  }

  @Test
  public void nanEdgeCases()
  {
    assertTrue(bad("value", BFloat.NaN));
    assertTrue(bad("reading", BDouble.NaN));            // first numeric field when there is no "value"
    assertTrue(bad("value", BString.make("n/a")));      // no number at all
    // Infinity is not NaN and is not flagged.
    assertFalse(bad("value", BDouble.POSITIVE_INFINITY));
    assertFalse(bad("value", BDouble.make(1e300)));     // overflows a float to infinity, not NaN
    // Negative zero is a number and is not flagged.
    assertFalse(bad("value", BDouble.make(-0.0)));
  }
}
