package com.galbevo.ua;

import java.util.Objects;

import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.common.NamespaceTable;

/**
 * A browse name that names its namespace by URI.
 */
public final class UaQualifiedName
{
  private final UaNamespace namespace;
  private final String name;

  private UaQualifiedName(UaNamespace namespace, String name)
  {
    // Unlike UaNodeId, neither the namespace nor the name is checked.
    this.namespace = namespace;
    this.name = name;
  }

  public static UaQualifiedName standard(String name) { return new UaQualifiedName(UaNamespace.STANDARD, name); }

  public static UaQualifiedName from(UaNamespace namespace, String name) { return new UaQualifiedName(namespace, name); }

  public static UaQualifiedName from(QualifiedName qn, NamespaceTable table)
  {
    // The index must be in the table, else IllegalArgumentException.
    UaNamespace ns = table.getNamespace(qn.getNamespaceIndex());
    if (ns == null)
    {
      throw new IllegalArgumentException("Namespace index " + qn.getNamespaceIndex() + " not in " + table);
    }
    return new UaQualifiedName(ns, qn.getName());
  }

  public QualifiedName toQualifiedName(NamespaceTable table)
  {
    // The namespace must be in the target table; its index there may differ from the one the name
    // was read with.
    int index = table.getIndex(namespace.getURI());
    if (index < 0)
    {
      throw new IllegalArgumentException("Namespace " + namespace + " not in " + table);
    }
    return new QualifiedName(index, name);
  }

  public UaNamespace getNamespace() { return namespace; }
  public String getName() { return name; }

  /**
   * Names are compared null-safely.
   */
  @Override public boolean equals(Object o) { return o instanceof UaQualifiedName && ((UaQualifiedName) o).namespace.equals(namespace) && Objects.equals(((UaQualifiedName) o).name, name); }
  @Override public int hashCode() { return Objects.hash(namespace, name); }
  /**
   * The standard namespace prints the bare name; others get the "nsu=URI;" prefix, as node ids do.
   */
  @Override public String toString() { return UaNamespace.STANDARD.equals(namespace) ? name : "nsu=" + namespace.getURI() + ";" + name; }
}
