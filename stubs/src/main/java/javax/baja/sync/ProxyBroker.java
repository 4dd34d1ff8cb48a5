// Stand-in for the host framework's component sync protocol (the framework core is absent): records the changes of subscribed components as ops for a client.
package javax.baja.sync;

import javax.baja.space.BComponentSpace;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;

public class ProxyBroker
{
  /** The owner of a broker: told of each op, and may refuse ops. */
  public interface IProxyBrokerPlugin
  {
    void newSyncOp(SyncOp op);
    boolean isValidSyncOp(SyncOp op);
  }

  public ProxyBroker(BComponentSpace space, IProxyBrokerPlugin plugin)
  {
    this.space = space;
    this.plugin = plugin;
    this.buffer = new SyncBuffer(space, true);
  }

  public void start() { running = true; }

  public void stop()
  {
    running = false;
    subscriber.unsubscribeAll();
  }

  /** Subscribes to the component and the components below it to the depth, then loads it. */
  public void subscribeOp(BComponent c, int depth, boolean virtual)
  {
    subscriber.subscribe(c, depth);
    queue(new LoadOp(c, depth + 1));
  }

  /** Loads the component's slots to the depth. */
  public void loadOp(BComponent c, int depth, boolean virtual)
  {
    queue(new LoadOp(c, depth));
  }

  public void unsubscribe(BComponent c) { subscriber.unsubscribe(c); }

  /** The ops recorded since the last detach. */
  public synchronized SyncBuffer detachBuffer()
  {
    SyncBuffer b = buffer;
    buffer = new SyncBuffer(space, true);
    return b;
  }

  public void spy(SpyWriter out)
  {
    out.startProps("Proxy Broker");
    out.prop("Subscribed", subscriber.getComponents().length);
    synchronized (this) { out.prop("Pending ops", buffer.getOps().length); }
    out.endProps();
  }

  private void queue(SyncOp op)
  {
    if (!running || !plugin.isValidSyncOp(op)) return;
    synchronized (this) { buffer.add(op); }
    plugin.newSyncOp(op);
  }

  private void event(BComponentEvent e)
  {
    BComponent c = e.getSourceComponent();
    String name = e.getSlotName();
    switch (e.getId())
    {
      case BComponentEvent.PROPERTY_CHANGED:
        queue(new SetOp(c, name, c.get((Property)e.getSlot())));
        break;
      case BComponentEvent.PROPERTY_ADDED:
        Property p = (Property)e.getSlot();
        queue(new AddOp(c, name, c.get(p), c.getFlags(p), c.getSlotFacets(p)));
        break;
      case BComponentEvent.PROPERTY_REMOVED:
        queue(new RemoveOp(c, name));
        break;
      case BComponentEvent.FLAGS_CHANGED:
        queue(new SetFlagsOp(c, name, c.getFlags(e.getSlot())));
        break;
      case BComponentEvent.TOPIC_FIRED:
        queue(new FireTopicOp(c, name, e.getValue()));
        break;
      default:
    }
  }

  private final BComponentSpace space;
  private final IProxyBrokerPlugin plugin;
  private final Subscriber subscriber = Subscriber.make(this::event);
  private volatile boolean running;
  private SyncBuffer buffer;
}
