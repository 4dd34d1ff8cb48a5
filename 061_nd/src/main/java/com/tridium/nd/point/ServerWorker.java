/*
 * Polls the server-side point subscriptions for one station and pushes what changed to the client.
 * It is registered with the Niagara network's workers, and each run gathers every due ServerEntry
 * into one "change" request, sent on the station's point channel. As a Subscriber it hears
 * component events and marks matching entries changed. Entries are indexed both by messageId and
 * by component. sub, unsub, unsubAll, the gathering pass and the changed writes all lock on the
 * worker. Connection, channel and log are looked up lazily and cached once found.
 */
package com.tridium.nd.point;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.spy.FoxLog;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import java.util.HashMap;
import java.util.Map;

import javax.baja.net.NotConnectedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Clock;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.util.ICoalesceable;

////////////////////////////////////////////////////////////////
//  ServerWorker - this class implements the watch polling
////////////////////////////////////////////////////////////////

public class ServerWorker extends Subscriber
  implements Runnable, ICoalesceable
{

  ServerWorker(BNiagaraPointDeviceExt points)
  {
    this.station = (BNiagaraStation)points.getDevice();
  }

  private BFoxServerConnection getConnection()
  {
    // A null result is not cached, so the next call looks again until a connection exists.
    if (connection == null)
      connection = station.getServerConnection();
    return connection;
  }

  private BPointChannel getChannel()
  {
    // The channel is fetched by name "point" and type, and only once a connection exists.
    if (channel == null && getConnection() != null)
      channel = (BPointChannel)(getConnection().getChannels().get("point", BPointChannel.TYPE));
    return channel;
  }

  private FoxLog getLog()
  {
    if (log == null && getChannel() != null)
      log = getChannel().log;
    return log;
  }

  /*-------------------------------------------------------------------------
   * Worker
   *-------------------------------------------------------------------------
   */

  public void start()
  {
    BNiagaraNetwork net = station.getNiagaraNetwork();
    // WORKER_SLEEP is passed as the registration interval. Without a network the worker is never
    // scheduled.
    if (net != null)
      net.getWorkers().register(this, WORKER_SLEEP);
  }

  public void kill()
  {
    BNiagaraNetwork net = station.getNiagaraNetwork();
    if (net != null)
      net.getWorkers().unregister(this);
    // Unregisters first so no polling pass runs on entries that are being cleared.
    unsubAll();
  }

  public void run()
  {
    try
    {
      // The request is built under the worker's lock, but sendChange runs outside it.
      FoxRequest req = getSubscriptionChanges();
      if (req != null && getChannel() != null)
        getChannel().sendChange(req);
    }
    catch (NotConnectedException e) { /* ok to ignore */}
    catch (InterruptedException e) { /* ok to ignore */ }
    catch (Throwable e)
    {
      // Errors are logged only once a channel, and so its log, is available.
      if (getLog() != null)
        getLog().error("Error sendChange()", e);
    }
  }

  /**
   * Returns null when no entry is due, so run sends nothing. A single request collects every due
   * entry.
   */
  private synchronized FoxRequest getSubscriptionChanges()
  {
    long ticksNow = Clock.ticks();
    FoxRequest msg = null;
    if (getChannel() != null && getLog() != null)
    {
      for (ServerEntry entry : byMessageId.values())
      {
        if (!entry.sendUpdate(ticksNow))
          continue;

        if (msg == null)
          msg = getChannel().makeRequest("change");

        // After each entry's update is added, changed is cleared and lastSent moves to this pass's
        // tick.
        msg.add(entry.update(getLog()));
        entry.changed = false;
        entry.lastSent = ticksNow;
      }
    }
    return msg;
  }

  /*-------------------------------------------------------------------------
   * Entries
   *-------------------------------------------------------------------------
   */

  public ServerEntry getEntry(int messageId)
  {
    return byMessageId.get(messageId);
  }

  public ServerEntry[] getEntries(BComponent component)
  {
    ServerEntry[] entries = byComponent.get(component);
    // A component with no entries gets the shared empty array instead of null.
    if (entries == null) return NO_ENTRIES;
    else return entries;
  }

  public ServerEntry[] getAllEntries()
  {
    return byMessageId.values().toArray(new ServerEntry[0]);
  }

  /**
   * The per-component arrays are replaced with new copies, never edited in place.
   */
  public synchronized void sub(ServerEntry entry)
  {
    // map by messageId
    byMessageId.put(entry.messageId, entry);

    // add to byComp
    ServerEntry[] oldEntries = getEntries(entry.component);
    ServerEntry[] newEntries = new ServerEntry[oldEntries.length+1];
    System.arraycopy(oldEntries, 0, newEntries, 0, oldEntries.length);
    newEntries[oldEntries.length] = entry;
    byComponent.put(entry.component, newEntries);

    // add subscription for component
    try
    {
      super.subscribe(entry.component);
    }
    catch (Throwable e)
    {
      // This restores the component's list as it was, keeping entries added earlier.
      byMessageId.remove(entry.messageId);
      // If subscribing fails, both maps are restored. The component's list goes back to its old
      // entries, or is removed when this was its only one.
      if (oldEntries.length == 0) byComponent.remove(entry.component);
      else byComponent.put(entry.component, oldEntries);
    }
  }

  /**
   * An unknown messageId is ignored.
   */
  public synchronized void unsub(int messageId)
  {
    // resolve entry
    ServerEntry entry = byMessageId.get(messageId);
    if (entry == null) return;

    // remove byMessageId
    byMessageId.remove(entry.messageId);

    // look up ServerEntry[] list
    BComponent component = entry.component;
    ServerEntry[] oldEntries = getEntries(component);

    // remove entry from list
    if (oldEntries.length == 1)
    {
      // A single entry in the array must be the one stored under this id.
      if (oldEntries[0] != entry) throw new IllegalStateException();
      byComponent.remove(component);
      // The component is unsubscribed only when its last entry goes.
      super.unsubscribe(component);
    }
    else
    {
      // Copies every entry except this one into an array one shorter.
      ServerEntry[] newEntries = new ServerEntry[oldEntries.length-1];
      int n = 0;
      for (int i=0; i<oldEntries.length; ++i)
        if (oldEntries[i] != entry)
          newEntries[n++] = oldEntries[i];
      byComponent.put(component, newEntries);
    }
  }

  /*-------------------------------------------------------------------------*/

  public synchronized void unsubAll()
  {
    super.unsubscribeAll();
    byMessageId.clear();
    byComponent.clear();
  }

  public void event(BComponentEvent event)
  {
    // Only property changes mark entries; other component events are ignored.
    if (event.getId() != BComponentEvent.PROPERTY_CHANGED)
      return;

    // look up list by component
    for (ServerEntry entry : getEntries(event.getSourceComponent()))
    {
      // check the property path
      if (entry.path != null && entry.path.length > 0)
      {
        Slot slot = event.getSlot();
        // Only the first path step is compared. A change deep inside the property still marks an
        // entry whose path starts with that property.
        if (slot == null || !slot.equals(entry.path[0]))
          continue;
      }

      // mark for the next update pass
      synchronized (this) { entry.changed = true; }
    }
  }


  /*-------------------------------------------------------------------------
   *  ICoalesceable overrides
   *-------------------------------------------------------------------------
   */

  public String toString() { return station.getName() + ":Server Worker"; }

  /**
   * Using the worker itself as its key makes repeated submissions of this worker coalesce into
   * one.
   */
  public Object getCoalesceKey() { return this; }

  /**
   * Coalescing keeps the newer submission.
   */
  public ICoalesceable coalesce(ICoalesceable c) { return c; }

  public static final int WORKER_SLEEP = 1000;
  public static final ServerEntry[] NO_ENTRIES = new ServerEntry[0];

  private final BNiagaraStation station;

  private FoxLog log = null;
  private BFoxServerConnection connection = null;
  private BPointChannel channel = null;
  /**
   * Holds every active entry; the polling pass walks its values.
   */
  private final Map<Integer, ServerEntry> byMessageId = new HashMap<>();
  /**
   * Holds the entries per component, which event uses to find the entries a property change
   * affects.
   */
  private final Map<BComponent, ServerEntry[]> byComponent = new HashMap<>();

}
