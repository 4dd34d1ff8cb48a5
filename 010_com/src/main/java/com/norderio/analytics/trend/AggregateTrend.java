package com.norderio.analytics.trend;

import com.norderio.analytics.AnalyticContextWrapper;

import java.util.Collection;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.Interval;

/**
 * Aggregate a collection of trends, combining multiple values at the same
 * point in time.
 */
public class AggregateTrend
  extends AbstractTrend {

  public AggregateTrend(Collection<AnalyticTrend> trends) {
    this(trends, null);
  }
  
  public AggregateTrend(Collection<AnalyticTrend> trends, Combiner combiner) {
    this.trends = trends.toArray(new AnalyticTrend[0]);
    this.combiner = combiner;
    init();
  }
  
  @Override
  public AnalyticContext getContext() {
    // The context of the first trend is used; an empty collection makes this throw.
    return trends[0].getContext();
  }
    
  @Override
  protected AnalyticValue getNext() {
    
    // find next lowest timestamp
    if (findNextTs() == NULL_TS) return null;

    // The combiner is reset per timestamp so values from earlier timestamps do not leak into this
    // result.
    combiner.reset();

    // add the values for the current timestamp
    int len = values.length;
    for (int i = 0; i < len; ++i) {
      combiner.update(values[i]);
    }

    return combiner.getValue();
  }

  protected long findNextTs() {

    long last = timestamp;

    // if at beginning (timestamp == NULL_TS) then it must
    // find the first reading from all trends and pick the
    // first one which will be all the oldest ones
    // If any of the trends is null then it can never find the
    // oldest timestamp so return NULL_TS.
    long latest = NULL_TS;
    boolean done = false;
    
    // Passes repeat until every trend sits at one common timestamp; a trend that moves latest
    // forward forces another pass so the earlier ones catch up.
    while (!done) {
      done = true;
      int len = trends.length;
      for (int i = 0; i < len; ++i) {
      
        AnalyticValue val = values[i];
        // A trend that had no first value leaves its slot null, which ends the whole aggregate.
        if (val == null) {
          // one of the values is null so return null
          return timestamp = NULL_TS;
        }

        long cur = val.getTimestamp();
    
        // this watches for discrepancies in timestamps. We should
        // resample to consistent timestamps.
        if (latest == NULL_TS) {
          latest = cur;
        }
    
        // skip to first one with a timestamp greater than the current
        // timestamp. This will also skip multiple values with the same
        // timestamp (skipping readngs with old timestamps)
        AnalyticTrend trend = trends[i];
        // Advances past the previously returned timestamp and anything older than the newest seen
        // so far; running out of values in any trend ends the aggregate.
        while (cur == last || cur < latest) {
      
          // make sure there is another value
          if (!trend.hasNext()) {
            // there is not another value, return null (we're done)
            return timestamp = NULL_TS;
          }     
      
          val = trend.next();
          values[i] = val;
          cur = val.getTimestamp();
        }
      
        if (cur > latest) {
          latest = cur;
          if (i > 0) {
            // run another pass so earlier trends catch up to the
            // latest timestamp
            done = false;
          }
        }
      } // end for
    }

    // The agreed timestamp is remembered so the next call skips values at it.
    return timestamp = latest;
  }  
  
  protected void init() {

    int length = trends.length;
    values = new AnalyticValue[length];

    // determine best possible interval for all calculation
    Interval ivl = null;
    for (int i = 0; i < length; ++i) {
      AnalyticTrend trend = trends[i];
      Interval tivl = trend.getContext().getInterval(true);

      // The interval with the highest ordinal wins; if every trend reports null, ivl stays null
      // and the equals call below throws.
      if (ivl == null) {
        ivl = tivl;
      }
      else if ((tivl != null) && (tivl.getOrdinal() > ivl.getOrdinal())) {
        ivl = tivl;
      }
    }

    // replace context if needed
    if (!ivl.equals(getContext().getInterval(true))) {
      AnalyticContextWrapper cx = new AnalyticContextWrapper(getContext());
      cx.setInterval(ivl);
      setContext(cx);
    }

    // combiner needs to be able to handle ALL/ANY values as needed
    // Check all the trends (if belwo best interval then wraps them)
    // then initialize the list of values for processing
    for (int i = 0; i < length; ++i) {
      AnalyticTrend trend = trends[i];
      // if trend not at same interval, then wrap with an intervaltrend
      if (!ivl.equals(trend.getContext().getInterval(true))) {
        AnalyticContextWrapper cx = new AnalyticContextWrapper(trend.getContext());
        cx.setInterval(ivl);
        trend = new IntervalTrend(trend, cx);
        trends[i] = trend;
      }
      
      // get first row
      if (trend.hasNext()) {
        values[i] = trend.next();

        // get a combiner from the context if there isn't one
        if (combiner == null) {
          combiner = getContext().getAggregation(true).makeCombiner();
        }        
      }
    }
  }

  //
  // Fields
  //
  
  protected static final int NULL_TS = -1;

  /**
   * Starts at NULL_TS so the first search has no previous timestamp to skip.
   */
  protected long timestamp = -1;
  protected AnalyticTrend[] trends;
  protected AnalyticValue[] values;
  protected Combiner combiner;
}
