// Stand-in for the host framework's component event subscriber (the framework core is absent).
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

public class Subscriber
{
  public void subscribe(BComponent c) { subscribe(c, 0); }

  public void subscribe(BComponent c, int depth)
  {
    c.subscribe(this);
    if (!subs.contains(c)) { subs.add(c); subscribed(c, null); }
    if (depth > 0)
      for (BComponent k : c.getChildComponents()) subscribe(k, depth - 1);
  }

  public void subscribe(BComponent[] cs) { for (BComponent c : cs) subscribe(c); }

  public void subscribe(BComponent c, int depth, Context cx) { subscribe(c, depth); }

  public void subscribe(BComponent[] cs, int depth, Context cx) { for (BComponent c : cs) subscribe(c, depth); }

  /** A subscriber that hands each event to the handler. */
  public static Subscriber make(java.util.function.Consumer<BComponentEvent> handler)
  {
    return new Subscriber()
    {
      public void event(BComponentEvent event) { handler.accept(event); }
    };
  }

  public void unsubscribe(BComponent c)
  {
    c.unsubscribe(this);
    if (subs.remove(c)) unsubscribed(c, null);
  }

  public void unsubscribeAll()
  {
    for (BComponent c : new ArrayList<>(subs)) unsubscribe(c);
  }

  public BComponent[] getComponents() { return subs.toArray(new BComponent[0]); }

  public boolean isSubscribed(BComponent c) { return subs.contains(c); }
  /** The number of components this subscriber holds. */
  public int getSubscriptionCount() { return subs.size(); }

  /** The ids of the events this subscriber wants. */
  public void setMask(BComponentEventMask mask) { this.mask = mask; }

  /** Told when a component is subscribed and when it is unsubscribed. */
  protected void subscribed(BComponent c, Context cx) {}
  protected void unsubscribed(BComponent c, Context cx) {}

  /** Called for each event of a subscribed component. */
  public void event(BComponentEvent event) {}

  private final List<BComponent> subs = new ArrayList<>();
  /**
   * Nothing reads this mask, so it filters no events here; the framework delivers only the events
   * it names.
   */
  private BComponentEventMask mask;
}
