// Stand-in for the host framework's cursor over a complex's slots (the framework core is absent).
package javax.baja.sys;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public class SlotCursor<T extends Slot>
  implements Cursor<BValue>, Iterable<T>
{
  SlotCursor(BComplex owner, List<T> slots)
  {
    this.owner = owner;
    this.slots = slots;
  }

  public boolean next() { return ++index < slots.size(); }

  /** Moves to the next property whose value is an instance of the class. */
  public boolean next(Class<?> cls)
  {
    while (next())
      if (slot().isProperty() && cls.isInstance(get())) return true;
    return false;
  }

  public boolean nextComponent() { return next(BComponent.class); }

  public T slot() { return slots.get(index); }
  public Property property() { return (Property)slots.get(index); }
  public Action action() { return (Action)slots.get(index); }
  public Topic topic() { return (Topic)slots.get(index); }
  public BValue get() { return owner.get(property()); }
  public BValue value() { return get(); }
  public int getTypeAccess() { return property().getTypeAccess(); }
  public boolean getBoolean() { return owner.getBoolean(property()); }
  public int getInt() { return owner.getInt(property()); }
  public long getLong() { return owner.getLong(property()); }
  public float getFloat() { return owner.getFloat(property()); }
  public double getDouble() { return owner.getDouble(property()); }
  public String getString() { return owner.getString(property()); }
  public Context getContext() { return null; }

  public Iterator<T> iterator() { return slots.iterator(); }
  public Stream<T> stream() { return slots.stream(); }

  private final BComplex owner;
  private final List<T> slots;
  private int index = -1;
}
