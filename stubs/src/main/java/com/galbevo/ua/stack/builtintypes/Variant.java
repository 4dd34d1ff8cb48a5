// Stand-in for the OPC UA SDK's built-in types (absent): a value of any built-in type, scalar or array.
package com.galbevo.ua.stack.builtintypes;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;

import com.galbevo.ua.UaNamespaceTranslateable;

public final class Variant
{
  public static final Variant NULL = new Variant(null);

  private final Object value;

  public Variant(Object value) { this.value = value; }

  public Object getValue() { return value; }

  public boolean isEmpty() { return value == null; }

  public boolean isArray() { return value != null && value.getClass().isArray(); }

  /** The element class of an array value, or the class of a scalar. */
  public Class<?> getCompositeClass()
  {
    if (value == null) return null;
    Class<?> c = value.getClass();
    while (c.isArray()) c = c.getComponentType();
    return c;
  }

  @SuppressWarnings("unchecked")
  public <T> T asClass(Class<T> clazz, T defaultValue) { return clazz.isInstance(value) ? (T) value : defaultValue; }

  /** A copy whose node ids and names carry the namespace indices that the context maps them to. */
  public Variant withTranslatedNamespaces(UaNamespaceTranslateable.Context context) { return new Variant(translate(value, context)); }

  private static Object translate(Object v, UaNamespaceTranslateable.Context c)
  {
    if (v instanceof NodeId)
    {
      NodeId id = (NodeId) v;
      return NodeId.get(c.translateIndex(id.getNamespaceIndex()), id.getValue());
    }
    if (v instanceof QualifiedName)
    {
      QualifiedName q = (QualifiedName) v;
      return new QualifiedName(c.translateIndex(q.getNamespaceIndex()), q.getName());
    }
    if (v instanceof ExpandedNodeId && ((ExpandedNodeId) v).getNamespaceUri() == null)
    {
      ExpandedNodeId e = (ExpandedNodeId) v;
      return new ExpandedNodeId(NodeId.get(c.translateIndex(e.getNamespaceIndex()), e.getValue()));
    }
    if (v != null && v.getClass().isArray() && !v.getClass().getComponentType().isPrimitive())
    {
      Object r = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
      for (int i = 0; i < Array.getLength(v); i++) Array.set(r, i, translate(Array.get(v, i), c));
      return r;
    }
    return v;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Variant && Objects.deepEquals(value, ((Variant) o).value);
  }

  @Override public int hashCode() { return Arrays.deepHashCode(new Object[] { value }); }

  @Override
  public String toString()
  {
    if (value instanceof Object[]) return Arrays.deepToString((Object[]) value);
    return String.valueOf(value);
  }
}
