package com.norderio.analytics.trend;

import com.norderio.analytics.algorithm.outlier.BDeltaValues;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.data.Values;

import java.util.logging.Logger;

import javax.baja.history.BRolloverValue;
import javax.baja.sys.BRelTime;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A DeltaValuesTrend is used to configure minimum and maximum limits per interval.
 * Numeric values outside the configured high and low limits are skipped.
 */
public class DeltaValuesTrend
        extends AbstractTrendWrapper {

  public static final Logger logger = Logger.getLogger("DeltaValues");

  public DeltaValuesTrend(AbstractTrend trend) {
    super(trend);
    // Without a context the limits stay unset and both unspecified flags stay false, so both limit
    // values are 0.0.
    if (trend.getContext() != null) {
      //get delta values details from the context
      BDeltaValues deltaValues = trend.getContext().getDeltaValues();
      highLimit = deltaValues.getHighLimit();
      lowLimit = deltaValues.getLowLimit();
      highLimitUnspecified = highLimit.getUnspecified();
      lowLimitUnspecified = lowLimit.getUnspecified();
      if(!highLimitUnspecified) {
        highLimitValue = highLimit.getValue();
      }
      if (!lowLimitUnspecified) {
        lowLimitValue = lowLimit.getValue();
      }
      // Inverted limits are only warned about; filtering still runs with them as given.
      if (!highLimitUnspecified && !lowLimitUnspecified && highLimitValue < lowLimitValue) {
        logger.warning("High Limit value of the Delta Values is less than the Low Limit value. Change the limits for correct data ");
      }
    }
  }


  /**
   * In get next() if the value being received is out of range it needs to
   * skip out of range data and fetch valid data.
   *
   */
  @Override
  protected AnalyticValue getNext() {
    if(!trend.hasNext()) {
      return null;
    }
    row = trend.next();
    // Non-numeric values pass through unfiltered; the warning is logged once per class, not per
    // instance, because the flag is static.
    if( !(row instanceof NumericValue)) {
      if(!warningLogged) {
        logger.warning("Delta Values can only be applied to Numeric values");
        warningLogged = true;
      }
      return row;
    }
    double rowValue = row.toNumeric();
    // Out-of-range values are dropped until one fits or the source runs out; running out returns
    // null and ends this trend.
    while (row != null && !Values.isValidRange(rowValue, highLimitUnspecified,
            lowLimitUnspecified, highLimitValue, lowLimitValue)) {
      row = null;
      if (trend.hasNext()) {
        row = trend.next();
        rowValue = row.toNumeric();

      }
      else{break;}
    }
    return row;
  }

  public BRelTime getInterval() {
    // Only works when the wrapped trend is a StatusFilterTrend; any other wrapped type throws
    // ClassCastException.
    return ((StatusFilterTrend)this.trend).getInterval();
  }


  //
  // Fields
  //
  private BRolloverValue highLimit;
  private BRolloverValue lowLimit;

  private boolean highLimitUnspecified;
  private boolean lowLimitUnspecified;

  private static boolean warningLogged = false;

  private double highLimitValue;
  private double lowLimitValue;

  protected AnalyticValue row;
}
