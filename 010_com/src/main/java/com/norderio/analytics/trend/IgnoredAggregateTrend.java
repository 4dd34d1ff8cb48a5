package com.norderio.analytics.trend;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import javax.baja.sys.BAbsTime;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.BInterval;
import javax.bajax.analytics.time.Interval;

/**
 * Aggregate a collection of trends, combining multiple values at the same
 * point in time.
 */
public class IgnoredAggregateTrend
        extends AggregateTrend {

  public IgnoredAggregateTrend(Collection<AnalyticTrend> trends) {
    super(trends);
  }

  public IgnoredAggregateTrend(Collection<AnalyticTrend> trends, Combiner combiner) {
    super(trends, combiner);
  }

  @Override
  public AnalyticContext getContext() {
    return trends[0].getContext();
  }

  @Override
  protected void init() {
    super.init();

    AnalyticContext ctx = getContext();
    // initialize start and end time
    startTime = currentTS = ctx.getStartTime();
    endTime = ctx.getEndTime();

    // Because of virtual time server, avoid fetching future values and so
    //limiting the query to server's current time.
    currentTime = BAbsTime.now().getMillis();
    // The end is clamped to the current server time, so no value from the future is returned; a
    // negative end time also becomes the current time.
    endTime = (endTime >= 0 && endTime <= currentTime) ? endTime : currentTime;

    // The cast requires the first trend's interval to be a BInterval.
    interval = (BInterval) getInterval();
    aggregatedValues = new AnalyticValue[trends.length];

    computeMinTimestamp();
  }

  @Override
  public boolean hasNext() {

    // currentTS will hold the current timestamp for the result.
    // minTimestamp is the next nearest timestamp out of the fetched values of children trends for each interval.
    // It is used to compare that the min timestamp equals to the currentTS -- if yes,
    // will aggregate that value into the result else will skip it.
    boolean flag = currentTS < endTime;
    if (flag) {
      if (findNextTs() == NULL_TS) {
        return false;
      }

      // This check is required when interval is none.
      // This will be true when all of the aggregated values of children trends are null for the currentTS.
      // In this case, we do not need to call the getNext() and find the next available ts.
      // When all of the children values are null for the currentTS, this should be omitted for the result.

      boolean hasAtLeastOneValue = false;
      int len = aggregatedValues.length;
      for (int i = 0; i < len; ++i) {
        if (aggregatedValues[i] != null) {
          hasAtLeastOneValue = true;
        }
      }
      // A timestamp where no child produced a value is reported as the end of the trend.
      return hasAtLeastOneValue;
    }
    return false;
  }

  @Override
  protected AnalyticValue getNext() {
    // 'aggregatedValues' array will hold the result of each child trend for the currentTS
    combiner.reset();
    int counter = 0;
    int len = aggregatedValues.length;
    for (int i = 0; i < len; ++i) {
      if (aggregatedValues[i] != null) {
        combiner.update(aggregatedValues[i]);
        counter++;
      }
    }
    AbstractAnalyticValue ret = (AbstractAnalyticValue) combiner.getValue();

    // if there are "null" values returned by child trends for the combiner
    // (like points being out of range) then we need to set flags for that value
    // to identify that there is something wrong with the value.

    if (counter != aggregatedValues.length) {
      ret.setTrendFlags(BInterpolationTrendFlags.make( ret.getTrendFlags().getBits() | 4));
    }

    return ret;
  }


  @Override
  protected long findNextTs() {

    // currentTS holds the current timestamp for which we need to aggregate the result
    // minTimestamp is the next nearest timestamp out of the fetched values of children for each interval.
    //
    // values[] holds the value fetched ahead from each child trend; aggregatedValues[] holds the
    // value of each child trend used for the currentTS, or null if that child has none.
    // Fetched values at or beyond endTime or the server's current time are dropped.
    //
    // When an interval is specified, a child value is used only when its timestamp equals currentTS,
    // and currentTS advances by one interval on each call.
    // When the interval is none, the values at minTimestamp are used and currentTS moves to the next
    // smallest fetched timestamp.

    while (true) {
    boolean hasAtLeastOneVal = false;

    for (int tIndex = 0; tIndex < trends.length; tIndex++) {
      AnalyticTrend trend = trends[tIndex];
      if (trend == null) {
        aggregatedValues[tIndex] = null;
      } else {
        AnalyticValue val = values[tIndex];

        // this is the case when values array does not contain a value for current trend, so that we are fetching one from getNext();
        if (val == null) {
          if (trend.hasNext()) {
            AnalyticValue record = trend.next();
            long nextRecTs = record.getTimestamp();
            // With an interval, a record is kept only if its whole interval ends before endTime
            // and the current time. Example: hourly, record at 10:00 with endTime 10:30 is dropped
            // because 11:00 ≥ 10:30.
            if (!interval.equals(BInterval.none)) {
              // when interval specified, check the end of the record's interval against the limits
              nextRecTs = interval.next(nextRecTs);
            }
            if (nextRecTs < endTime && (nextRecTs < currentTime)) {
              // so that this record will be used in the next 'if' statement
              val = values[tIndex] = record;

              // recompute the smallest timestamp among the fetched values of all child trends
              computeMinTimestamp();
            } else {
              // nullify this trend values, so that it does not have any affect on result.
              values[tIndex] = null;
              aggregatedValues[tIndex] = null;
            }
          } else {
            // nullify this trend values, so that it does not have any affect on result,
            // e.g in case when one of the children trend is a low intervalhistory, and we don't have more values.
            values[tIndex] = null;
            aggregatedValues[tIndex] = null;
          }
        }

        // handle values for current ts.
        // if the value is null (or nextRecTs > endTime), then 'val' is null and we won't do anything
        if (val != null) {
          long recTs = val.getTimestamp();
          if (!interval.equals(BInterval.none)) {
            // A value not at currentTS stays in values and is tried again on later calls, once
            // currentTS reaches it.
            if (recTs == currentTS) {
              aggregatedValues[tIndex] = val;
              hasAtLeastOneVal = true;

              // set 'values[tIndex]' entry to null, so that on the next call it will be able to fetch next value in this trend.
              values[tIndex] = null;
            } else {
              aggregatedValues[tIndex] = null;
            }
          } else {
            // interval is none: use the value if it is at minTimestamp
            if (recTs == minTimestamp) {
              // A copy is kept because the child trend may reuse its value object on the next
              // fetch.
              aggregatedValues[tIndex] = val.newCopy();
              hasAtLeastOneVal = true;

              // fetch ahead the next value of this child trend for the next call
              if (trend.hasNext()) {
                AnalyticValue record = trend.next();

                // ensure that we are not getting future value from the trend
                long nextRecTs = record.getTimestamp();
                if (nextRecTs < endTime && (nextRecTs < currentTime)) {
                  values[tIndex] = record;
                } else {
                  values[tIndex] = null;
                }
              } else {
                values[tIndex] = null;
              }
            } else {
              aggregatedValues[tIndex] = null;
            }
          }
        }
      }
    }
    if (!interval.equals(BInterval.none)) {
      // with an interval, advance to the next interval boundary
      currentTS = interval.next(currentTS);
    } else {
      boolean allAggsNullValues = Arrays.stream(aggregatedValues).allMatch(value -> value == null);
      if (!allAggsNullValues) {
        // if all the aggregated values are null, then we do not need to re compute the min timestamp
        // as the value corresponding to that min timestamp is out of range (like more than end time / server's current time)
        // hence keeping the previous value
        computeMinTimestamp();
      }

      // This check is required when we have all null values for children trends that are out of limited range (as said
      // above). So that previous min timestamp is out of range / undefined for current children values
      // In this case we do not need to do computation of the next appropriate timestamp, which cannot be resolved,
      // as there are no available suitable values of the children trends
      currentTS = (allAggsNullValues) ? endTime : minTimestamp;
    }
    if (interval.equals(BInterval.none)) {
      // as we have used minTimestamp of known values, we do not need to find the next available timestamp
      return currentTS;
    }
    // The loop skips empty intervals; each pass advances currentTS by one interval, so it stops
    // at endTime.
    if (!hasAtLeastOneVal && currentTS < endTime) {
      // no child trend had a value for this interval and the next one is still within
      // the time range, so try again for the next interval.
      continue;
    }
    return currentTS;
    }
  }

  /**
   * Traverses the values array to calculate the smallest timestamp.
   */
  private void computeMinTimestamp() {
    // The null checks in the comparator are never reached because nulls are filtered out first.
    Optional<AnalyticValue> optional = Arrays.stream(values).filter(Objects::nonNull)
            .min((v1, v2) -> {
              if (v1 == null || v2 == null) {
                if (v1 == null) {
                  return -1;
                } else if (v2 == null) {
                  return 1;
                }
                return 0;
              }
              return Long.compare(v1.getTimestamp(), v2.getTimestamp());
            });
    if (optional.isPresent()) {
      minTimestamp = optional.get().getTimestamp();
    } else {
      // this means there are not more values left for any trend
      minTimestamp = endTime;
    }
  }

  private Interval getInterval() {
    return trends[0].getContext().getInterval(true);
  }

  //
  // Fields
  //

  private long startTime,  endTime;
  private BInterval interval = BInterval.none;
  private long currentTS;

  private long currentTime;

  protected AnalyticValue[] aggregatedValues;
  private long minTimestamp;

}
