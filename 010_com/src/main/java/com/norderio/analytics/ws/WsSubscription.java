/*
 * Keeps named subscriptions and their keyed elements alive: one daemon thread, started when the
 * class loads, walks every registered subscription about once a second, calling update on the
 * elements of live ones and destroying any not polled for over two minutes. putElement and
 * hasUpdates refresh that poll time, and changed elements gather in an identity map that
 * getUpdates hands out and resets.
 */
package com.norderio.analytics.ws;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class WsSubscription
{
  public WsSubscription(String name, WsSession session)
  {
    this.session = session;
    this.name = name;

    synchronized(allSubscriptions)
    {
      allSubscriptions.put(this, this);
    }
  }

  public synchronized void addUpdate(SubscriptionElement elem)
  {
    if (updates == null)
      updates = new IdentityHashMap<SubscriptionElement, SubscriptionElement>();
    updates.put(elem, elem);
  }

  /**
   * The map is detached, not cleared, so the returned key set is untouched by later addUpdate
   * calls, which start a fresh map.
   */
  public synchronized Collection<SubscriptionElement> getUpdates()
  {
    Collection<SubscriptionElement> ret = updates.keySet();
    updates = null;
    return ret;
  }

  public synchronized boolean hasUpdates()
  {
    lastPoll = System.currentTimeMillis();
    if (updates == null)
      return false;
    return updates.size() > 0;
  }

  /**
   * 120000 ms is two minutes since the last hasUpdates or putElement call.
   */
  public boolean isExpired()
  {
    long diff = System.currentTimeMillis() - lastPoll;
    return diff > 120000;
  }

  /**
   * An element already under the key is kept and the new one dropped; either way the kept one is
   * queued as an update.
   */
  public void putElement(String key, SubscriptionElement elem)
  {
    lastPoll = System.currentTimeMillis();
    SubscriptionElement tmp = null;
    synchronized(myElements)
    {
      tmp = myElements.get(key);
      if (tmp == null)
        myElements.put(key, elem);
      else
        elem = tmp;
    }
    addUpdate(elem);
  }

  public void removeElement(String key)
  {
    synchronized(myElements)
    {
      myElements.remove(key);
    }
  }

  void getElements(List<SubscriptionElement> list)
  {
    synchronized(myElements)
    {
      list.addAll(myElements.values());
    }
  }

  /**
   * Unregisters from the poller and from the session, holding the session's lock, the one its
   * synchronized methods use.
   */
  void destroy()
  {
    synchronized(allSubscriptions)
    {
      allSubscriptions.remove(this);
    }
    synchronized(session)
    {
      session.removeSubscription(name);
    }
  }
  
  static 
  {
    new SubscriptionPoller().start();
  }
  
  static class SubscriptionPoller extends Thread
  {
    public SubscriptionPoller()
    {
      super("NAF Subscription Thread");
      setDaemon(true);
    }
    
    public void run()
    {
      List<WsSubscription> subscriptions = new ArrayList<WsSubscription>();
      List<SubscriptionElement> elements = new ArrayList<SubscriptionElement>();
      
      while (true)
      {
        long time = System.currentTimeMillis();

        synchronized(allSubscriptions)
        {
          // The registry is copied under its lock so other threads can create or destroy
          // subscriptions during the walk.
          subscriptions.addAll(allSubscriptions.keySet());
        }

        for (int i = subscriptions.size(); --i >= 0;)
        {
          WsSubscription sub = subscriptions.get(i);
          if (sub.isExpired())
          {
            sub.destroy();
          }
          else
          {
            sub.getElements(elements);
            for (int j = elements.size(); --j >= 0;)
            {
              SubscriptionElement elem = elements.get(j);
              elem.update();
            }
          }
          Thread.yield();
        }

        subscriptions.clear();
        elements.clear();
        time = System.currentTimeMillis() - time;
        // max update poll per second
        time = 1000 - time;
        time = Math.max(time, 250);
        try
        {
          Thread.sleep(time);
        }
        catch(Exception e)
        {
        }
      }
    }
  } 
  

  private static IdentityHashMap<WsSubscription, WsSubscription> allSubscriptions = new IdentityHashMap<WsSubscription, WsSubscription>();

  private long lastPoll = System.currentTimeMillis();
  private Map<String, SubscriptionElement> myElements = new TreeMap<String, SubscriptionElement>();
  private String name;
  private WsSession session;
  private IdentityHashMap<SubscriptionElement, SubscriptionElement> updates = new IdentityHashMap<SubscriptionElement, SubscriptionElement>();
}
