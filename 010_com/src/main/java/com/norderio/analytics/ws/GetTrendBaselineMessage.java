/*
 * Answers a trend request and, when the request names a baseline time range, also fetches a second
 * trend for that range and combines both through MergeTrend before encoding. The request map feeds
 * the primary context and serves as the response. A copy of it, taken before any reads, gets its
 * time range replaced and feeds a baseline context flagged with setIsBaseline. Both fetched trends
 * are closed in a finally block once encoding ends, whether it succeeds or fails.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.trend.MergeTrend;
import com.norderio.analytics.util.Utils;
import com.norderio.analytics.util.WrapperException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.BAbsStartEndTime;
import javax.bajax.analytics.time.BAnalyticTimeRange;

/**
 * A GetTrendBaselineMessage represents a request for Analytic Trend data,
 * merged with baseline trend data when a baseline time range is given.
 *
 */
public class GetTrendBaselineMessage extends ApiMessage
{
  /**
   * Constructor
   */
  public GetTrendBaselineMessage(Amap request, Context cx)
  {
    super(request, cx);
  }
  
  /**
   * Process a GetTrendBaselineMessage and return response
   */
  protected Amap doGetResponse()
  {
    Amap map = getRequest();
    // Copied up front so the baseline request can have its time range overwritten without altering
    // the primary request map.
    Amap baseline = map.copy().toMap();
    String node = getRequiredString(map, "node");
    getRequiredString(map, "data");
    resolveForRead(node);
    
    WsAnalyticsContext cx = new WsAnalyticsContext(map, getContext());
    AnalyticTrend trend = Analytics.getTrend(cx);

    // The time range key may be spelled timerange or timeRange; whichever spelling the request
    // uses is the one replaced in the baseline copy, and timeRange is used when neither is
    // present.
    String fieldName = "timerange";
    boolean isBaselineTimeRange = false;
    if (baseline.get("timerange") != null) {
      fieldName = "timerange";
    } else {
      fieldName = "timeRange";
    }

    if(baseline.get("baselinetimerange") != null){
    // if baseline time range method is not custom, then evaluate the
    // new timeRange (that is the baseline value) using utility methods and
    // set into context
    String baselineTimeRange = getBaselineTimeRange(map.get(fieldName), map.get("baselinetimerange").toString(),
                                                    map.get("alignDow"));
    baseline.put(fieldName, baselineTimeRange);
    isBaselineTimeRange = true;
  }
    else if(baseline.get("baselineTimeRange") != null) {
      // if baseline time range method is not custom, then evaluate the
      // new timeRange (that is the baseline value) using utility methods and
      // set into context
      String baselineTimeRange = getBaselineTimeRange(map.get(fieldName), map.get("baselineTimeRange").toString(),
          map.get("alignDow"));
      baseline.put(fieldName, baselineTimeRange);
      isBaselineTimeRange = true;
    }

    // Without a baseline range the primary trend is encoded alone and baselineTrend stays null, so
    // only the primary trend is closed.
    AnalyticTrend merged = trend;
    AnalyticTrend baselineTrend = null;
    if (isBaselineTimeRange) {
      WsAnalyticsContext baselineCx = new WsAnalyticsContext(baseline, getContext());
      baselineCx.setIsBaseline(BBoolean.TRUE);
      baselineTrend = Analytics.getTrend(baselineCx);
      merged = new MergeTrend(trend, baselineTrend, baselineCx);
    }

    try
    {
      Encoder.encodeTrend(merged, cx, map);
    }
    catch (Exception x)
    {
      Encoder.encodeUnit(cx, map);
      WrapperException.throwRuntime(x);
    }
    finally
    {
      if (trend != null) {
        trend.close();
      }
      if (baselineTrend != null) {
        baselineTrend.close();
      }
    }
    return map;
  }

  private String getBaselineTimeRange(Aobj timeRange, String baselineTimeRange, Aobj alignDow){
    // A missing time range is treated as today; its start and end are the anchors from which the
    // baseline window is shifted back.
    String timeRangeVal = timeRange == null ? "today" : timeRange.toString();
    BAnalyticTimeRange analyticTimeRange = BAnalyticTimeRange.make(timeRangeVal);
    BAbsTime startTime = BAbsTime.make(analyticTimeRange.getStart());
    BAbsTime endTime = BAbsTime.make(analyticTimeRange.getEnd());
    BAbsStartEndTime baselineStartEndTime;
    // alignDow counts as set only when its text is exactly true; it is passed to the month and
    // year shifts but not to the week shift.
    boolean isAlignDow = alignDow != null && alignDow.toString().equals("true");

    switch (baselineTimeRange) {
      case "oneWeekPrior":
        baselineStartEndTime = Utils.evaluatePrevWeekRange(startTime, endTime);
        return BAnalyticTimeRange
          .make(baselineStartEndTime.getStartTime(), baselineStartEndTime.getEndTime())
          .encodeToString();
      case "oneMonthPrior":
        baselineStartEndTime = Utils.evaluatePrevMonthRange(startTime, endTime, isAlignDow);
        return BAnalyticTimeRange
          .make(baselineStartEndTime.getStartTime(), baselineStartEndTime.getEndTime())
          .encodeToString();
      case "oneYearPrior":
        baselineStartEndTime = Utils.evaluatePrevYearRange(startTime, endTime, isAlignDow);
        return BAnalyticTimeRange
          .make(baselineStartEndTime.getStartTime(), baselineStartEndTime.getEndTime())
          .encodeToString();
      // Any other value is returned unchanged, so it becomes the baseline copy's time range text
      // exactly as given.
      default:
        return baselineTimeRange;

    }
  }
}
