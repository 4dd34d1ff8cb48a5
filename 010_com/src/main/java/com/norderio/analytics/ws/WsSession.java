package com.norderio.analytics.ws;

import java.util.Map;
import java.util.TreeMap;

class WsSession
{
  public WsSession()
  {
   
  }

  /**
   * The map is static, so every session shares one namespace of subscription names.
   */
  public synchronized WsSubscription getSubscription(String name, boolean create)
  {
    WsSubscription ret = subscriptions.get(name);
    if (ret == null && create)
    {
      ret = new WsSubscription(name, this);
      subscriptions.put(name, ret);
    }
    return ret;
  }

  public synchronized WsSubscription removeSubscription(String name)
  {
    return subscriptions.remove(name);
  }

  /**
   * Shared by all instances, so the per-instance lock does not guard it across sessions.
   */
  private static Map<String, WsSubscription> subscriptions = new TreeMap<String, WsSubscription>();
}
