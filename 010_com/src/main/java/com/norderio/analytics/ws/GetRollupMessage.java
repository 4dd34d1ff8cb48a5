/*
 * Answers a rollup request by validating node and data, resolving node for read access, evaluating
 * the rollup through Analytics and encoding the value into the request map itself, which is
 * returned as the response.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.util.WrapperException;

import javax.baja.sys.Context;

/**
 * A GetRollupMessage represents a request for Analytic Rollup data.
 *
 */
class GetRollupMessage extends ApiMessage
{
  /**
   * Constructor
   */
  public GetRollupMessage(Amap request, Context cx)
  {
    super(request, cx);
  }
  
  /**
   * Process a GetRollupMessage and return response
   */
  protected Amap doGetResponse()
  {
    Amap map = getRequest();
    String node = getRequiredString(map, "node");
    getRequiredString(map, "data");
    resolveForRead(node);
    
    WsAnalyticsContext cx = new WsAnalyticsContext(map, getContext());
    try
    {
      Encoder.encodeValue(Analytics.getRollup(cx), cx, map);
    }
    catch (Exception x)
    {
      // On failure the unit is still encoded into the map before the exception is handed to
      // WrapperException.throwRuntime.
      Encoder.encodeUnit(cx, map);
      WrapperException.throwRuntime(x);
    }
    return map;
  }
  
}
