// Stand-in for the host framework's subscriber to every component of a type in a space (the framework core is absent).
package javax.baja.sys;

import javax.baja.space.BComponentSpace;

public class TypeSubscriber
  extends Subscriber
{
  public TypeSubscriber(BComponentSpace space)
  {
    this.space = space;
  }

  public void setMask(BComponentEventMask mask) { this.mask = mask; }

  /** Subscribes to the components of the type now mounted in the space. */
  public void subscribe(Type type, Context cx)
  {
    if (space == null) return;
    for (java.util.Iterator<BComponent> it = space.iterateAllComponents(); it.hasNext();)
    {
      BComponent c = it.next();
      if (c.getType().is(type)) subscribe(c);
    }
  }

  /** Subscribes to the components of each of the types. */
  public void subscribe(Type[] types, Context cx)
  {
    for (Type t : types) subscribe(t, cx);
  }

  /** Unsubscribes from the components of the type now mounted in the space. */
  public void unsubscribe(Type type, Context cx)
  {
    if (space == null) return;
    for (java.util.Iterator<BComponent> it = space.iterateAllComponents(); it.hasNext();)
    {
      BComponent c = it.next();
      if (c.getType().is(type)) unsubscribe(c);
    }
  }

  private final BComponentSpace space;
  private BComponentEventMask mask;
}
