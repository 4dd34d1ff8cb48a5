/*
 * Answers a value request by validating node and data, resolving node for read access, evaluating
 * the value through Analytics and encoding it into a copy of the request map that is returned as
 * the response.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.util.WrapperException;

import javax.baja.sys.Context;

/**
 * A GetValueMessage represents a request for Analytic Value data.
 *
 */
class GetValueMessage extends ApiMessage
{
  /**
   * Constructor
   */
  public GetValueMessage(Amap request, Context cx)
  {
    super(request, cx);
  }
  
  /**
   * Process a GetValueMessage and return response
   */
  protected Amap doGetResponse()
  {
    // Works on a copy, so the caller's request map is left as it was.
    Amap map = getRequest().copy().toMap();
    String node = getRequiredString(map, "node");
    getRequiredString(map, "data");
    resolveForRead(node);
    
    WsAnalyticsContext cx = new WsAnalyticsContext(map, getContext());
    try
    {
      Encoder.encodeValue(Analytics.getValue(cx), cx, map);
    }
    catch (Exception x)
    {
      Encoder.encodeUnit(cx, map);
      x.printStackTrace();
      WrapperException.throwRuntime(x);
    }
    return map;
  }
}
