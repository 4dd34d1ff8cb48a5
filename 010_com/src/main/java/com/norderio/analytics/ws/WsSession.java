package com.norderio.analytics.ws;

import java.util.Map;
import java.util.TreeMap;

class WsSession
{
  public WsSession()
  {
   
  }

  /**
   * The map belongs to this session, so each session has its own namespace of subscription names.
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
   * Owned by this instance and guarded by its lock.
   */
  private Map<String, WsSubscription> subscriptions = new TreeMap<String, WsSubscription>();
}
