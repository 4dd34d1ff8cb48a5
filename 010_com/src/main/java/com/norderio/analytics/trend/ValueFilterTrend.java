package com.norderio.analytics.trend;

import com.norderio.analytics.data.Values;

import javax.baja.sys.BRelTime;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * ValueFilterTrend is an extension of {@link AbstractTrendWrapper}.  Used to
 * filter out records whose numeric value is not valid for the
 * value bits.
 *
 */
public class ValueFilterTrend extends AbstractTrendWrapper
{

  /**
   * Create.  The value bits are set when the trend
   * has a context.
   */
  public ValueFilterTrend(AbstractTrend trend)
  {
    super(trend);
    if (trend.getContext() != null)
    {
      // With a context valueBits is 1; without one it stays 0.
      if (trend.getContext() != null) this.valueBits = 1;
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Trend
  //////////////////////////////////////////////////////////////////////////

  @Override
  protected AnalyticValue getNext()
  {
    if (!trend.hasNext()) return null;

    this.row = trend.next();
    double rowValue = row.toNumeric();

    // Rows whose numeric value is not valid for valueBits are skipped; returns null if none
    // remain.
    while (row != null && (!Values.isValidValue(rowValue, valueBits))) {

      row = null;

      if (!trend.hasNext()) break;
      row = trend.next();
      rowValue = row.toNumeric();
    }

    return row;
  }

  ///////////////////////////////////////////////////////////////
  // ValueFilterTrend
  ///////////////////////////////////////////////////////////////

  /**
   * Return the history's log interval
   */
  public BRelTime getInterval()
  {
    // Only works when the wrapped trend is a StatusFilterTrend.
    return ((StatusFilterTrend)trend).getInterval();
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  protected int valueBits;
  protected AnalyticValue row;
}
