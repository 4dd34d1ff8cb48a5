// Stand-in for the OPC UA SDK's built-in types (absent): a node id local to one namespace table.
package com.galbevo.ua.stack.builtintypes;

import java.util.UUID;

import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.common.NamespaceTable;

public final class NodeId implements Comparable<NodeId>
{
  public static final NodeId NULL = new NodeId(0, UnsignedInteger.ZERO);

  private final int namespaceIndex;
  private final Object value;

  public NodeId(int namespaceIndex, UnsignedInteger value) { this(namespaceIndex, (Object) value); }
  public NodeId(int namespaceIndex, int value) { this(namespaceIndex, UnsignedInteger.getFromBits(value)); }
  public NodeId(int namespaceIndex, String value) { this(namespaceIndex, (Object) value); }
  public NodeId(int namespaceIndex, UUID value) { this(namespaceIndex, (Object) value); }
  public NodeId(int namespaceIndex, byte[] value) { this(namespaceIndex, ByteString.valueOf(value)); }

  private NodeId(int namespaceIndex, Object value)
  {
    if (namespaceIndex < 0 || namespaceIndex > 0xFFFF)
    {
      throw new IllegalArgumentException("Namespace index out of range: " + namespaceIndex);
    }
    IdType.of(value);
    this.namespaceIndex = namespaceIndex;
    this.value = value;
  }

  /** Makes a node id from a value of any identifier kind. */
  public static NodeId get(int namespaceIndex, Object value) { return new NodeId(namespaceIndex, value); }

  /** Parses "ns=2;s=abc" or "i=85" (namespace 0). */
  public static NodeId parseNodeId(String s)
  {
    s = s.trim();
    int ns = 0;
    if (s.startsWith("ns="))
    {
      int semi = s.indexOf(';');
      if (semi < 0)
      {
        throw new IllegalArgumentException("Invalid NodeId: " + s);
      }
      ns = Integer.parseInt(s.substring(3, semi));
      s = s.substring(semi + 1);
    }
    return new NodeId(ns, IdType.parseValue(s));
  }

  public static NodeId from(UaNodeId id, NamespaceTable table) { return id == null ? null : id.asNodeId(table); }

  public static boolean isNull(NodeId id) { return id == null || id.isNullNodeId(); }

  /** A numeric 0, an empty string, a zero UUID or an empty byte string, each in namespace 0. */
  public boolean isNullNodeId()
  {
    if (namespaceIndex != 0) return false;
    if (value instanceof UnsignedInteger) return ((UnsignedInteger) value).longValue() == 0;
    if (value instanceof String) return ((String) value).isEmpty();
    if (value instanceof UUID) return ((UUID) value).getMostSignificantBits() == 0 && ((UUID) value).getLeastSignificantBits() == 0;
    return ((ByteString) value).getLength() == 0;
  }

  public int getNamespaceIndex() { return namespaceIndex; }
  public Object getValue() { return value; }
  public IdType getIdType() { return IdType.of(value); }

  @Override
  public int compareTo(NodeId o)
  {
    if (namespaceIndex != o.namespaceIndex) return Integer.compare(namespaceIndex, o.namespaceIndex);
    return compareValues(value, o.value);
  }

  /** Orders identifiers by kind, then by value. */
  public static int compareValues(Object a, Object b)
  {
    IdType ta = IdType.of(a);
    IdType tb = IdType.of(b);
    if (ta != tb) return ta.compareTo(tb);
    if (ta == IdType.Numeric) return ((UnsignedInteger) a).compareTo((UnsignedInteger) b);
    return IdType.format(a).compareTo(IdType.format(b));
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof NodeId && ((NodeId) o).namespaceIndex == namespaceIndex && ((NodeId) o).value.equals(value);
  }

  @Override public int hashCode() { return 31 * namespaceIndex + value.hashCode(); }

  @Override
  public String toString() { return (namespaceIndex == 0 ? "" : "ns=" + namespaceIndex + ";") + IdType.format(value); }
}
