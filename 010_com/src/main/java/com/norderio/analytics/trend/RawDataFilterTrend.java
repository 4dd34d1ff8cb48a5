package com.norderio.analytics.trend;

import com.norderio.analytics.algorithm.outlier.BRawDataFilter;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.data.Values;

import java.util.logging.Logger;

import javax.baja.history.BRolloverValue;
import javax.baja.sys.BRelTime;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * RawDataFilterTrend is an extension of {@link AbstractTrendWrapper}.  Used to
 * filter out values that are out of range.  The range limits
 * specified by the Raw Data Filter property of the AnalyticContext are used
 * to filter out the values. If no limits have been specified, then nothing
 * is filtered out from the result
 *
 */
public class RawDataFilterTrend extends AbstractTrendWrapper
{

  /**
   * Create.  The limits are read from the trend's context
   * when it has one.
   */
  public RawDataFilterTrend(AbstractTrend trend)
  {
    super(trend);
    // Without a context both limits stay unset and flagged as unspecified, so nothing is
    // filtered out.
    if (trend.getContext() != null) {
      final BRawDataFilter rawDataFilter = trend.getContext().getRawDataFilter();
      this.highLimit = rawDataFilter.getHighLimit();
      this.lowLimit = rawDataFilter.getLowLimit();
      this.highLimitUnspecified = highLimit.getUnspecified();
      this.lowLimitUnspecified = lowLimit.getUnspecified();
      if (!highLimitUnspecified)
      {
        this.highLimitValue = highLimit.getValue();
      }
      if (!lowLimitUnspecified)
      {
        this.lowLimitValue = lowLimit.getValue();
      }
      if (!highLimitUnspecified && !lowLimitUnspecified) {
        // Crossed limits are only logged; filtering still uses them as given.
        if (highLimitValue < lowLimitValue) {
          logger.warning("High Limit value of the Raw Data Filter is less than the Low Limit value. Change the limits for correct data ");
        }
      }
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

    // only numeric values can be range checked

    if (!(row instanceof NumericValue))
    {
      // The flag is static, so the warning is logged once for all instances.
      if (!warningLogged)
      {
        logger.warning("Raw Data Filter can only be applied to Numeric values");
        warningLogged = true;
      }
      //if not a numeric value, return it unfiltered
      return row;
    }

    double rowValue = row.toNumeric();

    // Rows outside the range are skipped; after the first row, non-numeric rows are checked too.
    // Returns null when the rest of the trend is out of range.
    while (row != null && (!Values.isValidRange(rowValue, highLimitUnspecified, lowLimitUnspecified, highLimitValue, lowLimitValue))) {
      //skipping values that are not in the range

      row = null;

      if (!trend.hasNext()) break;
      row = trend.next();
      rowValue = row.toNumeric();
    }

    return row;
  }

  ///////////////////////////////////////////////////////////////
  // RawDataFilterTrend
  ///////////////////////////////////////////////////////////////

  /**
   * Return the history's log interval
   */
  public BRelTime getInterval()
  {
    // Only works when the wrapped trend is a StatusFilterTrend.
    return ((StatusFilterTrend)trend).getInterval();
  }

  public final static Logger logger = Logger.getLogger("RawDataFilter");

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  private BRolloverValue highLimit;
  private BRolloverValue lowLimit;

  private boolean highLimitUnspecified = true;
  private boolean lowLimitUnspecified = true;
  private static boolean warningLogged = false;

  private double highLimitValue;
  private double lowLimitValue;

  protected AnalyticValue row;

}
