package com.norderio.analytics.trend;

import javax.baja.sys.BAbsTime;
import javax.baja.util.BDaysOfWeekBits;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A FilteredNiagaraTrend is a wrapper trend to exclude time durations laying outside the dow inclusion
 *
 */
public class FilteredNiagaraTrend extends AbstractTrendWrapper {

  public FilteredNiagaraTrend(AbstractTrend trend) {
    super(trend);
    if (trend.getContext() != null) {
      //get BDaysOfWeek eg MON,TUE,WED from the context
      dowInclusion = trend.getContext().getDowInclusion();
    }
  }

  /**
   * In get next() if the value being received is out of dow inclusion it needs to
   * skip out of range data and fetch valid data.
   *
   */
  @Override
  protected AnalyticValue getNext() {
    if (!trend.hasNext()) {
      return null;
    }
    AnalyticValue avValue = trend.next();
    // A dowInclusion that is null or DEFAULT accepts every timestamp, so values pass unfiltered.
    BAbsTime ts = BAbsTime.make(avValue.getTimestamp());
    // Excluded values are skipped; running out of values returns null and ends this trend.
    while (avValue != null && !include(ts)) {
      avValue = null;
      if (trend.hasNext()) {
        avValue = trend.next();
        ts = BAbsTime.make(avValue.getTimestamp());
      }
      else{break;}
    }
    return avValue;
  }


  private boolean include(BAbsTime timestamp) {
    if (dowInclusion != null && dowInclusion != BDaysOfWeekBits.DEFAULT) {
      return dowInclusion.includes(timestamp);
    }
    return true;
  }

  private BDaysOfWeekBits dowInclusion = BDaysOfWeekBits.DEFAULT;

}
