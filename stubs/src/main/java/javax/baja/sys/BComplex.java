// Stand-in for the host framework's slotted value base class (the framework core is absent).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;

public abstract class BComplex
  extends BValue
  implements BIPropertyContainer
{
  public static final Type TYPE = Sys.loadType(BComplex.class);


////////////////////////////////////////////////////////////////
// Slot factories used by the static fields of subclasses
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new com.tridium.sys.schema.NProperty(flags, def, facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(null, flags, null, facets, true); }
  protected static Action newAction(int flags, BValue def, BFacets facets) { return new Action(null, flags, def, facets, true); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(null, flags, facets, true); }

////////////////////////////////////////////////////////////////
// Frozen slot tables, built from the static slot fields of each class
////////////////////////////////////////////////////////////////

  static final class SlotTable
  {
    final List<Slot> slots = new ArrayList<>();
    final Map<String, Slot> byName = new HashMap<>();
    int propCount;
  }

  private static final Map<Class<?>, SlotTable> tables = new ConcurrentHashMap<>();

  static SlotTable table(Class<?> cls)
  {
    SlotTable t = tables.get(cls);
    if (t != null) return t;
    t = new SlotTable();
    if (cls.getSuperclass() != null && BComplex.class.isAssignableFrom(cls.getSuperclass()))
    {
      SlotTable sup = table(cls.getSuperclass());
      t.slots.addAll(sup.slots);
      t.byName.putAll(sup.byName);
    }
    Type declaring = null;
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null || !s.frozen) continue;
        if (s.name == null)
        {
          if (declaring == null) declaring = Sys.loadTypeOf(cls);
          s.name = f.getName();
          s.declaringType = declaring;
          if (s instanceof Topic) ((Topic)s).eventType = eventTypeOf(cls, f.getName());
        }
        else if (!s.name.equals(f.getName()) || t.byName.get(s.name) == s)
        {
          continue;   // an alias of a slot named elsewhere
        }
        Slot old = t.byName.put(s.name, s);
        if (old != null) t.slots.set(t.slots.indexOf(old), s);
        else t.slots.add(s);
      }
      catch (IllegalAccessException | RuntimeException e)
      {
        // a field that cannot be read is not a slot of this table
      }
    }
    List<Slot> props = new ArrayList<>();
    List<Slot> others = new ArrayList<>();
    for (Slot s : t.slots) (s.isProperty() ? props : others).add(s);
    t.slots.clear();
    t.slots.addAll(props);
    t.slots.addAll(others);
    t.propCount = props.size();
    for (int i = 0; i < props.size(); i++) props.get(i).index = i;
    tables.put(cls, t);
    return t;
  }

  /** Names the slots that a class's static fields already hold (the table itself is built later). */
  static void nameSlots(Class<?> cls, Type declaring)
  {
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null || !s.frozen || s.name != null) continue;
        s.name = f.getName();
        s.declaringType = declaring;
      }
      catch (IllegalAccessException | RuntimeException e)
      {
        // not a readable slot field
      }
    }
  }

  private static Type eventTypeOf(Class<?> cls, String topic)
  {
    for (java.lang.reflect.Method m : cls.getMethods())
      if (m.getName().equals("fire" + capitalize(topic)) && m.getParameterCount() == 1)
        return Sys.loadTypeOf(m.getParameterTypes()[0]);
    return null;
  }

  static String capitalize(String s)
  {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  static String doName(String action) { return "do" + capitalize(action); }

  private SlotTable table()
  {
    if (table == null) table = table(getClass());
    return table;
  }

  private void init()
  {
    if (values != null) return;
    SlotTable t = table();
    BValue[] v = new BValue[t.propCount];
    int[] f = new int[t.slots.size()];
    for (int i = 0; i < t.slots.size(); ++i)
    {
      Slot s = t.slots.get(i);
      f[i] = s.flags;
      if (i < t.propCount)
      {
        BValue def = ((Property)s).def;
        if (def instanceof BComplex)
        {
          BComplex c = (BComplex)def.newCopy(true);
          c.parent = this;
          c.propInParent = (Property)s;
          def = c;
        }
        v[i] = def;
      }
    }
    flags = f;
    values = v;
  }

  private int indexOf(Slot s)
  {
    if (!s.frozen) return -1;
    List<Slot> slots = table().slots;
    for (int i = 0; i < slots.size(); ++i)
      if (slots.get(i) == s) return i;
    Slot same = table().byName.get(s.name);
    return same == null ? -1 : slots.indexOf(same);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public boolean isComplex() { return true; }

  public BComplex getParent() { return parent; }

  public Property getPropertyInParent() { return propInParent; }

  /** The property of the nearest component above this value under which it sits, or null. */
  public Property getPropertyInParentComponent()
  {
    BComplex c = this;
    while (c.getParent() != null && !(c.getParent() instanceof BComponent)) c = c.getParent();
    return c.getParent() == null ? null : c.getPropertyInParent();
  }

  /** The validator of a change to the property; none unless a type gives one. */
  public IPropertyValidator getPropertyValidator(Property property, Context cx) { return null; }

  /** The validator of a change to the properties; none unless a type gives one. */
  public IPropertyValidator getPropertyValidator(Property[] properties, Context cx) { return null; }

  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  public String getDisplayName(Context cx)
  {
    if (parent != null && propInParent != null) return parent.getDisplayName(propInParent, cx);
    return getType().getDisplayName(cx);
  }

  public String getDisplayName(Slot slot, Context cx)
  {
    BFacets f = getSlotFacets(slot);
    return slot.getDisplayName(cx);
  }

  public String getSlotDisplayName(Slot slot) { return getDisplayName(slot, null); }

  public BComponent getParentComponent()
  {
    for (BComplex p = parent; p != null; p = p.parent)
      if (p instanceof BComponent) return (BComponent)p;
    return null;
  }

  public SlotPath getSlotPath()
  {
    if (parent == null) return null;
    SlotPath pp = parent.getSlotPath();
    if (pp == null) return null;
    return pp.merge(new SlotPath(SlotPath.escape(getName())));
  }

  public BOrd getNavOrd()
  {
    SlotPath p = getSlotPath();
    if (p == null) return null;
    BComponent root = getRootComponent();
    BOrd base = root == null || root.getComponentSpace() == null ? null : root.getComponentSpace().getNavOrd();
    return base == null ? BOrd.make(p.toString()) : BOrd.make(base, p.toString());
  }

  public BOrd getOrdInSession()
  {
    SlotPath p = getSlotPath();
    return p == null ? null : BOrd.make(p.toString());
  }

  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  /** The ord of this object in its host, with its space's ord. */
  public BOrd getOrdInHost() { return getNavOrd(); }

  public BOrd getSlotPathOrd() { return getOrdInSession(); }

  /** The slot path's body, or the type when this is not mounted. */
  public String toPathString()
  {
    SlotPath p = getSlotPath();
    return p == null ? getType().toString() : p.getBody();
  }

  BComponent getRootComponent()
  {
    BComplex c = this;
    while (c.parent != null) c = c.parent;
    return c instanceof BComponent ? (BComponent)c : null;
  }

  public boolean isAncestorOf(BComplex c)
  {
    for (BComplex p = c.parent; p != null; p = p.parent)
      if (p == this) return true;
    return false;
  }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name)
  {
    if (name == null) return null;
    Slot s = table().byName.get(name);
    if (s != null) return s;
    if (dynamic != null)
      for (Slot d : dynamic) if (d.name.equals(name)) return d;
    return null;
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property)s : null;
  }

  public Action getAction(String name)
  {
    Slot s = getSlot(name);
    if (s instanceof Property) return ((Property)s).action;
    return s instanceof Action ? (Action)s : null;
  }

  public Topic getTopic(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Topic ? (Topic)s : null;
  }

  public SlotCursor<Slot> getSlots() { return new SlotCursor.ListCursor<>(this, allSlots(Slot.class, false)); }

  public SlotCursor<Property> getProperties() { return new SlotCursor.ListCursor<>(this, allSlots(Property.class, false)); }

  public Slot[] getSlotsArray() { return allSlots(Slot.class, false).toArray(new Slot[0]); }
  public Property[] getPropertiesArray() { return allSlots(Property.class, false).toArray(new Property[0]); }
  public Action[] getActionsArray() { return allSlots(Action.class, false).toArray(new Action[0]); }
  public Topic[] getTopicsArray() { return allSlots(Topic.class, false).toArray(new Topic[0]); }
  public Property[] getDynamicPropertiesArray() { return allSlots(Property.class, true).toArray(new Property[0]); }

  public Property[] getFrozenPropertiesArray()
  {
    List<Property> list = new ArrayList<>();
    for (Slot s : table().slots) if (s instanceof Property) list.add((Property)s);
    return list.toArray(new Property[0]);
  }

  public int getSlotCount() { return table().slots.size() + (dynamic == null ? 0 : dynamic.size()); }
  public int getPropertyCount() { return getPropertiesArray().length; }
  /** The number of properties whose value is of the class. */
  public int getSlotCount(Class<?> cls)
  {
    int n = 0;
    for (Property p : getPropertiesArray()) if (cls.isInstance(get(p))) n++;
    return n;
  }

  @SuppressWarnings("unchecked")
  <T extends Slot> List<T> allSlots(Class<T> cls, boolean dynamicOnly)
  {
    List<T> list = new ArrayList<>();
    if (!dynamicOnly)
      for (Slot s : table().slots) if (cls.isInstance(s)) list.add((T)s);
    if (dynamic != null)
      for (Slot s : dynamic) if (cls.isInstance(s)) list.add((T)s);
    return list;
  }

  public int getFlags(Slot slot)
  {
    int i = indexOf(slot);
    if (i >= 0) { init(); return flags[i]; }
    return slot.flags;
  }

  public void setFlags(Slot slot, int f) { setFlags(slot, f, null); }

  public void setFlags(Slot slot, int f, Context cx)
  {
    // This stub never calls the component's checkSetFlags, so an override cannot veto the change;
    // the framework calls it before the flags are set.
    int i = indexOf(slot);
    if (i >= 0) { init(); flags[i] = f; }
    else if (slot.isDynamic()) slot.flags = f;
    BComponent c = this instanceof BComponent ? (BComponent)this : getParentComponent();
    if (c != null && c.isRunning()) c.flagsChanged(slot, cx);
  }

  public BFacets getSlotFacets(Slot slot)
  {
    BFacets f = frozenFacets == null ? null : frozenFacets.get(slot);
    return f != null ? f : slot.getFacets();
  }

  /** Sets a dynamic slot's facets, or a frozen slot's facets on this instance alone. */
  public void setFacets(Slot slot, BFacets facets)
  {
    if (slot.isDynamic()) slot.facets = facets;
    else
    {
      if (frozenFacets == null) frozenFacets = new HashMap<>();
      frozenFacets.put(slot, facets);
    }
  }

  public BComplex loadSlots() { return this; }

  /** Sets each frozen property to (a copy of) the other's value of the same name. */
  public void copyFrom(BComplex from)
  {
    for (Property p : from.getFrozenPropertiesArray())
    {
      BValue v = from.get(p);
      set(getProperty(p.getName()), v instanceof BComplex ? v.newCopy(true) : v, null);
    }
  }

  /** As copyFrom, with each set made in the context. */
  public void copyFrom(BComplex from, Context cx)
  {
    for (Property p : from.getFrozenPropertiesArray())
    {
      BValue v = from.get(p);
      set(getProperty(p.getName()), v instanceof BComplex ? v.newCopy(true) : v, cx);
    }
  }

  public void lease() {}
  public void lease(int depth) {}
  public void lease(int depth, long time) {}

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(Property p)
  {
    int i = indexOf(p);
    if (i >= 0) { init(); return values[i]; }
    if (p.isDynamic() && dynamic != null && dynamic.contains(p)) return p.dynValue;
    Property same = getProperty(p.getName());
    if (same != null && same != p) return get(same);
    throw new NoSuchSlotException(p.getName());
  }

  public BValue get(String name)
  {
    Property p = getProperty(name);
    return p == null ? null : get(p);
  }

  public final void set(Property p, BValue v) { set(p, v, null); }

  public void set(String name, BValue v) { set(name, v, null); }

  /** Sets each property to the value at the same index. */
  public void set(Property[] props, BValue[] values, Context cx) { for (int i = 0; i < props.length; i++) set(props[i], values[i], cx); }

  public void set(String name, BValue v, Context cx)
  {
    Property p = getProperty(name);
    if (p == null) throw new NoSuchSlotException(name);
    set(p, v, cx);
  }

  public void set(Property p, BValue v, Context cx)
  {
    if (v == null) throw new NullPointerException("null value for " + p);
    int i = indexOf(p);
    if (i >= 0) p = (Property)table().slots.get(i);   // a slot that a subclass declares again is known by its own
    if (i < 0 && !(p.isDynamic() && dynamic != null && dynamic.contains(p)))
    {
      Property same = getProperty(p.getName());
      if (same == null || same == p) throw new NoSuchSlotException(p.getName());
      p = same;
      i = indexOf(p);
    }
    BValue old = get(p);
    if (old == v) return;
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      if (c.parent != null) throw new IllegalStateException("Value already parented: " + c.getName());
      c.parent = this;
      c.propInParent = p;
    }
    if (i >= 0) values[i] = v; else p.dynValue = v;
    if (old instanceof BComplex && old != v)
    {
      BComplex oc = (BComplex)old;
      oc.parent = null;
      oc.propInParent = null;
      if (oc instanceof BComponent) ((BComponent)oc).stopIfRunning();
    }
    valueChanged(p, v, cx);
  }

  /** Tells the owning component that a property of this complex changed. */
  void valueChanged(Property p, BValue v, Context cx)
  {
    if (this instanceof BComponent)
    {
      ((BComponent)this).propertyChanged(p, v, cx);
    }
    else if (parent != null)
    {
      parent.valueChanged(propInParent, this, cx);
    }
  }

  public boolean getBoolean(Property p) { BValue v = get(p); return v instanceof BIBoolean ? ((BIBoolean)v).getBoolean() : ((BBoolean)v).getBoolean(); }
  public int getInt(Property p) { BValue v = get(p); return v instanceof BEnum ? ((BEnum)v).getOrdinal() : ((BNumber)v).intValue(); }
  public long getLong(Property p) { return ((BNumber)get(p)).longValue(); }
  public float getFloat(Property p) { return ((BNumber)get(p)).floatValue(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).doubleValue(); }
  public String getString(Property p) { BValue v = get(p); return v instanceof BString ? ((BString)v).getString() : v.toString(); }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setLong(Property p, long v) { setLong(p, v, null); }
  public void setFloat(Property p, float v) { setFloat(p, v, null); }
  public void setDouble(Property p, double v) { setDouble(p, v, null); }
  public void setString(Property p, String v) { setString(p, v, null); }

////////////////////////////////////////////////////////////////
// Dynamic slots (used by BComponent)
////////////////////////////////////////////////////////////////

  Property addDynamic(String name, BValue v, int f, BFacets facets)
  {
    Property p = new Property(name, f, v, facets, false);
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      if (c.parent != null) throw new IllegalStateException("Value already parented: " + c.getName());
      c.parent = this;
      c.propInParent = p;
    }
    p.dynValue = v;
    if (dynamic == null) dynamic = new ArrayList<>();
    dynamic.add(p);
    return p;
  }

  void addDynamicSlot(Slot s)
  {
    if (dynamic == null) dynamic = new ArrayList<>();
    dynamic.add(s);
  }

  boolean removeDynamic(Slot s)
  {
    if (dynamic == null || !dynamic.remove(s)) return false;
    if (s instanceof Property && ((Property)s).dynValue instanceof BComplex)
    {
      BComplex c = (BComplex)((Property)s).dynValue;
      c.parent = null;
      c.propInParent = null;
    }
    return true;
  }

  List<Slot> dynamicSlots()
  {
    if (dynamic == null) dynamic = new ArrayList<>();
    return dynamic;
  }

////////////////////////////////////////////////////////////////
// Copy and compare
////////////////////////////////////////////////////////////////

  public BValue newCopy(boolean exact)
  {
    BComplex copy;
    try
    {
      java.lang.reflect.Constructor<?> ctor = getClass().getDeclaredConstructor();
      ctor.setAccessible(true);
      copy = (BComplex)ctor.newInstance();
    }
    catch (Exception e)
    {
      copy = (BComplex)getType().getInstance();
    }
    copyInto(copy, exact);
    return copy;
  }

  void copyInto(BComplex copy, boolean exact)
  {
    init();
    copy.init();
    SlotTable t = table();
    for (int i = 0; i < t.slots.size(); ++i)
    {
      copy.flags[i] = flags[i];
      if (i < t.propCount)
      {
        BValue v = values[i];
        if (v instanceof BComplex)
        {
          BComplex c = (BComplex)v.newCopy(exact);
          c.parent = copy;
          c.propInParent = (Property)t.slots.get(i);
          v = c;
        }
        copy.values[i] = v;
      }
    }
    if (dynamic != null)
    {
      for (Slot s : dynamic)
      {
        if (s instanceof Property)
        {
          Property p = (Property)s;
          BValue v = p.dynValue instanceof BComplex ? p.dynValue.newCopy(exact) : p.dynValue;
          copy.addDynamic(p.name, v, p.flags, p.facets);
        }
      }
    }
  }

  public boolean equivalent(Object obj)
  {
    if (obj == this) return true;
    if (obj == null || obj.getClass() != getClass()) return false;
    BComplex o = (BComplex)obj;
    Property[] a = getPropertiesArray();
    Property[] b = o.getPropertiesArray();
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; ++i)
    {
      if (!a[i].getName().equals(b[i].getName())) return false;
      if (getFlags(a[i]) != o.getFlags(b[i])) return false;
      BValue x = get(a[i]);
      BValue y = o.get(b[i]);
      if (x == null ? y != null : !x.equivalent(y)) return false;
    }
    return true;
  }

  public String toString(Context cx)
  {
    return getType().toString();
  }

  public String toString()
  {
    return toString(null);
  }

  private SlotTable table;
  private BValue[] values;
  private int[] flags;
  private Map<Slot, BFacets> frozenFacets;
  private List<Slot> dynamic;
  BComplex parent;
  Property propInParent;
}
