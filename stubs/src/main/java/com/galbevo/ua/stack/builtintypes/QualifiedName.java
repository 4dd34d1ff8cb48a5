// Stand-in for the OPC UA SDK's built-in types (absent): a name qualified by a namespace index.
package com.galbevo.ua.stack.builtintypes;

import java.util.Objects;

public final class QualifiedName
{
  public static final QualifiedName NULL = new QualifiedName(0, null);

  private final int namespaceIndex;
  private final String name;

  public QualifiedName(String name) { this(0, name); }

  public QualifiedName(int namespaceIndex, String name)
  {
    if (namespaceIndex < 0 || namespaceIndex > 0xFFFF)
    {
      throw new IllegalArgumentException("Namespace index out of range: " + namespaceIndex);
    }
    this.namespaceIndex = namespaceIndex;
    this.name = name;
  }

  /** Parses "2:Name" or "Name" (namespace 0). */
  public static QualifiedName parseQualifiedName(String s)
  {
    int colon = s.indexOf(':');
    if (colon > 0 && s.substring(0, colon).chars().allMatch(Character::isDigit))
    {
      return new QualifiedName(Integer.parseInt(s.substring(0, colon)), s.substring(colon + 1));
    }
    return new QualifiedName(0, s);
  }

  public int getNamespaceIndex() { return namespaceIndex; }
  public String getName() { return name; }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof QualifiedName && ((QualifiedName) o).namespaceIndex == namespaceIndex && Objects.equals(((QualifiedName) o).name, name);
  }

  @Override public int hashCode() { return Objects.hash(namespaceIndex, name); }
  @Override public String toString() { return namespaceIndex == 0 ? String.valueOf(name) : namespaceIndex + ":" + name; }
}
