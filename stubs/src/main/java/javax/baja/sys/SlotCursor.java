// Stand-in for the host framework's cursor over a complex's slots (the framework core is absent).
package javax.baja.sys;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface SlotCursor<T extends Slot>
  extends Cursor<BValue>, Iterable<T>
{
  boolean next();
  boolean next(Class<?> cls);
  boolean nextComponent();

  /** Moves to the next property whose value is an object, not a boolean, number or string. */
  default boolean nextObject()
  {
    while (next())
      if (slot().isProperty() && property().getTypeAccess() == 0) return true;
    return false;
  }
  T slot();
  Property property();
  Action action();
  Topic topic();
  BValue get();
  default BValue value() { return get(); }
  int getTypeAccess();
  boolean getBoolean();
  int getInt();
  long getLong();
  float getFloat();
  double getDouble();
  String getString();

  /** The complex whose slot the cursor is on. */
  BObject target();

  /** The remaining slots. */
  default Iterator<T> iterator()
  {
    List<T> rest = new java.util.ArrayList<>();
    while (next()) rest.add(slot());
    return rest.iterator();
  }

  default Stream<T> stream()
  {
    return java.util.stream.StreamSupport.stream(spliterator(), false);
  }

  /** The cursor over a list of a complex's slots. */
  final class ListCursor<T extends Slot>
    implements SlotCursor<T>
  {
    ListCursor(BComplex owner, List<T> slots)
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

    public BObject target() { return owner; }
    public Iterator<T> iterator() { return slots.iterator(); }
    public Stream<T> stream() { return slots.stream(); }

    private final BComplex owner;
    private final List<T> slots;
    private int index = -1;
  }
}
