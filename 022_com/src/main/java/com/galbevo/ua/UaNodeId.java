package com.galbevo.ua;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.IdType;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.common.NamespaceTable;

/**
 * A node id that names its namespace by URI, so it keeps its meaning across namespace tables.
 * Its text form is "nsu=URI;i=5", or "i=5" in the standard namespace.
 */
public final class UaNodeId implements Comparable<UaNodeId>
{
  private final UaNamespace namespace;
  private final Object value;

  /**
   * Refuses a null namespace; the value is passed to IdType.of before it is stored.
   */
  private UaNodeId(UaNamespace namespace, Object value)
  {
    if (namespace == null)
    {
      throw new IllegalArgumentException("A UaNodeId needs a namespace");
    }
    IdType.of(value);
    this.namespace = namespace;
    this.value = value;
  }

  public static UaNodeId numeric(UaNamespace namespace, long value) { return new UaNodeId(namespace, UnsignedInteger.valueOf(value)); }

  public static UaNodeId string(UaNamespace namespace, String value) { return new UaNodeId(namespace, value); }

  /** Resolves the namespace index of a local id through the table; an index not in the table is refused. */
  public static UaNodeId fromLocal(NodeId id, NamespaceTable table)
  {
    if (id == null) return null;
    // The index is read under the given table, so the same local id can name different nodes under
    // different tables.
    UaNamespace ns = table.getNamespace(id.getNamespaceIndex());
    if (ns == null)
    {
      throw new IllegalArgumentException("Namespace index " + id.getNamespaceIndex() + " not in " + table);
    }
    return new UaNodeId(ns, id.getValue());
  }

  /** An expanded id with a URI, or with index 0, needs no table. */
  public static UaNodeId fromLocal(ExpandedNodeId id)
  {
    if (id == null) return null;
    // A URI on the expanded id wins over its index.
    if (id.getNamespaceUri() != null) return new UaNodeId(UaNamespace.from(id.getNamespaceUri()), id.getValue());
    // Index 0 is the standard namespace in every table, so it needs no table; any other index
    // without a URI is refused.
    if (id.getNamespaceIndex() == 0) return new UaNodeId(UaNamespace.STANDARD, id.getValue());
    throw new IllegalArgumentException("No namespace URI in " + id);
  }

  public static UaNodeId fromLocal(ExpandedNodeId id, NamespaceTable table)
  {
    if (id == null) return null;
    if (id.getNamespaceUri() != null) return fromLocal(id);
    // Becomes a local id with the same index, so the table resolves it.
    return fromLocal(NodeId.get(id.getNamespaceIndex(), id.getValue()), table);
  }

  public UaNamespace getNamespace() { return namespace; }
  public Object getValue() { return value; }

  /**
   * Always names the namespace by URI, so the result needs no table to be read.
   */
  public ExpandedNodeId asExpandedNodeId() { return new ExpandedNodeId(namespace.getURI(), value); }

  /** The local id under the table; a namespace missing from the table is refused. */
  public NodeId asNodeId(NamespaceTable table)
  {
    // A negative index means the table lacks the URI.
    int index = table.getIndex(namespace.getURI());
    if (index < 0)
    {
      throw new IllegalArgumentException("Namespace " + namespace + " not in " + table);
    }
    return NodeId.get(index, value);
  }

  @Override
  public int compareTo(UaNodeId o)
  {
    // Orders by namespace URI first, then by value; the standard namespace gets no special place.
    int c = namespace.getURI().compareTo(o.namespace.getURI());
    return c != 0 ? c : NodeId.compareValues(value, o.value);
  }

  @Override public boolean equals(Object o) { return o instanceof UaNodeId && ((UaNodeId) o).namespace.equals(namespace) && ((UaNodeId) o).value.equals(value); }
  @Override public int hashCode() { return 31 * namespace.hashCode() + value.hashCode(); }

  @Override
  public String toString()
  {
    // Only the standard namespace is left out: "i=5" there, "nsu=URI;i=5" elsewhere.
    return (UaNamespace.STANDARD.equals(namespace) ? "" : "nsu=" + namespace.getURI() + ";") + IdType.format(value);
  }
}
