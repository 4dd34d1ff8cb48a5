package com.galbevo.ua.client;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.galbevo.ua.EventData;
import com.galbevo.ua.ServiceException;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.core.MonitoringMode;

/**
 * A set of monitored items; each publish samples the data items, takes the server's new events
 * and tells the listeners what changed.
 */
public class Subscription
{
  private final UaClient client;
  private final List<MonitoredItem> items = new CopyOnWriteArrayList<>();
  private final Set<MonitoredItem> changed = ConcurrentHashMap.newKeySet();
  private final List<SubscriptionNotificationListener> notificationListeners = new CopyOnWriteArrayList<>();
  private final List<SubscriptionAliveListener> aliveListeners = new CopyOnWriteArrayList<>();
  /**
   * Positions in the server's event list: events before eventsSeen were already reported.
   */
  private int eventsSeen;
  /**
   * The list size fixed at the start of the current publish; events beyond it wait for the next
   * one.
   */
  private int eventsEnd;

  public Subscription(UaClient client)
  {
    this.client = client;
  }

  public UaClient getClient() { return client; }
  public boolean isConnected() { return client.isConnected(); }

  public void addNotificationListener(SubscriptionNotificationListener l) { notificationListeners.add(l); }
  public void removeNotificationListener(SubscriptionNotificationListener l) { notificationListeners.remove(l); }
  public void addAliveListener(SubscriptionAliveListener l) { aliveListeners.add(l); }
  public void removeAliveListener(SubscriptionAliveListener l) { aliveListeners.remove(l); }

  public MonitoredItem addItem(MonitoredItem item)
  {
    // A new item is marked changed, so the next publish reports its value even if it did not
    // change.
    item.setSubscription(this);
    items.add(item);
    changed.add(item);
    return item;
  }

  public boolean removeItem(MonitoredItem item)
  {
    // Detached even when the item was not in this subscription.
    item.setSubscription(null);
    return items.remove(item);
  }

  public MonitoredItem[] getItems() { return items.toArray(new MonitoredItem[0]); }

  /** The item is sampled and reported afresh on the next publish. */
  void itemChanged(MonitoredItem item) { changed.add(item); }

  void monitoringModeChanged(MonitoredItem item) { changed.add(item); }

  /** Starts the subscription: the alive listeners hear of it and events from now on are reported. */
  public void create()
  {
    // Events already in the server's list are skipped; only later ones are reported.
    eventsSeen = client.events().size();
    aliveListeners.forEach(l -> l.onAfterCreate(this));
  }

  /** One publish cycle; with nothing to report the listeners hear that the subscription is alive. */
  public void publish()
  {
    if (!client.isConnected())
    {
      // Nothing is sampled and eventsSeen stays where it was, so pending events are reported on
      // the next connected publish.
      aliveListeners.forEach(l -> l.onTimeout(this));
      return;
    }
    boolean reported = false;
    // Fixed once, so every event item sees the same range in this publish.
    eventsEnd = client.events().size();
    for (MonitoredItem item : items)
    {
      // Items not in Reporting mode are skipped, yet their changed marks are cleared below too.
      if (item.getMonitoringMode() != MonitoringMode.Reporting) continue;
      if (item instanceof MonitoredDataItem) reported |= sample((MonitoredDataItem) item);
      if (item instanceof MonitoredEventItem) reported |= events((MonitoredEventItem) item);
    }
    // Events up to eventsEnd count as seen even when there is no event item.
    eventsSeen = eventsEnd;
    changed.clear();
    if (!reported) aliveListeners.forEach(l -> l.onAlive(this));
  }

  private boolean sample(MonitoredDataItem item)
  {
    DataValue value;
    try
    {
      value = client.readAttribute(item.getNodeId(), item.getAttributeId());
    }
    catch (ServiceException e)
    {
      notificationListeners.forEach(l -> l.onError(this, item, e));
      // An error counts as a report, so onAlive is not sent this cycle.
      return true;
    }
    // A bad status becomes the item's error code; any other status resets it to GOOD.
    item.setErrorCode(value.getStatusCode().isBad() ? value.getStatusCode() : StatusCode.GOOD);
    // An unchanged value is reported only when the item was marked changed since the last publish.
    if (!item.update(value) && !changed.contains(item)) return false;
    notificationListeners.forEach(l -> l.onDataChange(this, item, value));
    return true;
  }

  private boolean events(MonitoredEventItem item)
  {
    List<EventData> events = client.events();
    // Each call takes a fresh snapshot; the clamp keeps subList inside it.
    int end = Math.min(eventsEnd, events.size());
    for (EventData e : events.subList(Math.min(eventsSeen, end), end))
    {
      notificationListeners.forEach(l -> l.onEvent(this, item, e.getFieldValues(item.getFields())));
    }
    // True when there were new events, even if no listener is registered.
    return end > eventsSeen;
  }
}
