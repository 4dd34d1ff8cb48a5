package com.norderio.analytics.ws;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.aon.Amap;

import javax.baja.sys.Context;

/**
 * This is a subscription element that gets back a single
 * {@link GetValueMessage} value.
 *
 */
class GetValueElement extends SubscriptionElement
{
  
  /**
   * Constructor
   */
  public GetValueElement(WsSubscription sub, Amap request, Context cx)
  {
    super(sub, request, cx);
  }
  
  /**
   * Each evaluation asks Analytics for the value using the context supplied for this subscription
   * element.
   */
  protected Object doGetResult(WsAnalyticsContext cx) throws Exception
  {
    return Analytics.getValue(cx);
  }
}
