package com.norderio.analytics.trend;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.history.BInterpolationTrendFlags;
import com.norderio.analytics.util.Utils;

import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A DeltaTrend is a wrapper trend to calculate deltas.
 */
public class DeltaTrend
  extends AbstractTrendWrapper {
  
  public DeltaTrend(AnalyticTrend trend) {
    super(trend);

    // if there is a value we set the last and advance
    if (trend.hasNext()) {
      AnalyticValue row = trend.next();
      lastTs = row.getTimestamp();
      lastVal = row.toNumeric();
      lastSts = row.getStatus();
      lastTrendFlags = ((AbstractAnalyticValue)row).getTrendFlags();
    }
    leading = trend.getContext().getLeadingDeltas();
  }
  
  @Override
  protected AnalyticValue getNext() {
    if (!trend.hasNext()) {
      return null;
    }
    
    AnalyticValue row = trend.next();

    // get the status and merge with previous (so that if current is
    // not valid but previous one was valid then delta is valid)
    int sts = lastSts | row.getStatus();
    
    // get and update InterpolationTrendFlags from the current row's flags
    BInterpolationTrendFlags itf = ((AbstractAnalyticValue)row).getTrendFlags();
    // Flags accumulate across the pair so the delta carries flags from both readings.
    lastTrendFlags = BInterpolationTrendFlags.make(lastTrendFlags.getBits() | itf.getBits());
    
    // get the value
    double cur = row.toNumeric();
    double delta = cur - lastVal;
    
    // A current reading of zero is taken as a meter reset and yields a zero delta. Example: 100
    // then 0 gives 0, not -100.
    if (!Values.isValid(sts)
        || Utils.isEqualTo( cur, 0 )
        || Double.isNaN( delta )
        || Double.isInfinite( delta )) {
      // zero the delta if it is bad
      // or if cur is ZERO meaning the meter has been reset to validate next delta
      delta = 0;
    }
    else if (delta < 0 && cur > 0 && cur < Math.abs(delta)) {
      // if current value is > 0 but less than the difference (meter rolled
      // over) then just declare the current value to be the delta
      delta = cur;
    }
    
    // With leading deltas the value is stamped at the previous reading's time: readings at t1 and
    // t2 give a delta at t1.
    if (leading) {
      // set delta to be on time of previous reading ("leading")
      cache.set(lastTs, delta, lastSts, lastTrendFlags);
      lastTs = row.getTimestamp();
    }
    else {
      // set delta to be on time of current reading ("trailing")
      lastTs = row.getTimestamp();
      cache.set(lastTs, delta, lastSts, lastTrendFlags);
    }
    
    lastSts = row.getStatus();
    lastVal = cur;
    lastTrendFlags = ((AbstractAnalyticValue)row).getTrendFlags();
    // One NumericValue is reused for every result, so callers must copy it before advancing.
    return cache;
  }

  //
  // Fields
  //

  private NumericValue cache = new NumericValue();
  private long lastTs;
  private double lastVal;
  private int lastSts;
  private BInterpolationTrendFlags lastTrendFlags;
  private boolean leading = true;
}
