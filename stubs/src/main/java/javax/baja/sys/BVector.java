// Stand-in for the host framework's ordered container struct with dynamic properties (the framework core is absent).
package javax.baja.sys;

public class BVector
  extends BComponent
{
  public BVector() {}

  public Property add(String name, BValue value) { return add(name, value, 0); }

  public Property add(String name, BValue value, int flags)
  {
    if (name == null)
      for (int i = getPropertiesArray().length; name == null || getSlot(name) != null; ++i) name = "v" + i;
    return addDynamic(name, value, flags, BFacets.NULL);
  }

  public void remove(String name)
  {
    Slot s = getSlot(name);
    if (s == null) throw new NoSuchSlotException(name);
    removeDynamic(s);
  }

  public void remove(Property p) { if (!removeDynamic(p)) throw new NoSuchSlotException(p.getName()); }

  public void removeAll() { for (Property p : getDynamicPropertiesArray()) removeDynamic(p); }

  /** The type of the vector's elements; null where any type may be added. */
  public javax.baja.registry.TypeInfo getElementType() { return null; }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    java.util.List<T> list = new java.util.ArrayList<>();
    for (Property p : getPropertiesArray()) if (cls.isInstance(get(p))) list.add((T)get(p));
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);
}
