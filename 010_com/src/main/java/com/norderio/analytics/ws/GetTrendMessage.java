/*
 * Answers a trend request: validates node and data, resolves node for read access, fetches the
 * trend through Analytics and encodes it into the request map, which is returned as the response.
 * The trend is closed in a finally block whether encoding succeeds or fails.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.util.WrapperException;

import javax.baja.sys.Context;
import javax.bajax.analytics.data.AnalyticTrend;

/**
 * A GetTrendMessage represents a request for Analytic Trend data.
 *
 */
class GetTrendMessage extends ApiMessage
{
  /**
   * Constructor
   */
  public GetTrendMessage(Amap request, Context cx)
  {
    super(request, cx);
  }
  
  /**
   * Process a GetTrendMessage and return response
   */
  protected Amap doGetResponse()
  {
    Amap map = getRequest();
    String node = getRequiredString(map, "node");
    getRequiredString(map, "data");
    resolveForRead(node);
    
    WsAnalyticsContext cx = new WsAnalyticsContext(map, getContext());
    AnalyticTrend trend = Analytics.getTrend(cx);
    try
    {
      Encoder.encodeTrend(trend, cx, map);
    }
    catch (Exception x)
    {
      Encoder.encodeUnit(cx, map);
      WrapperException.throwRuntime(x);
    }
    finally
    {
      // The null check guards the close when Analytics.getTrend yields no trend.
      if (trend != null) {
        trend.close();
      }
    }
    return map;
  }
}
