package com.tridium.install;

import javax.baja.sys.Type;

/**
 * The part a dependency asks for: a part type and a part name, which may end
 * in '*' to take any name with that beginning.
 */
public final class PartSpec
{
  public PartSpec(Type partType, String partName)
  {
    this.partType = partType;
    this.partName = partName;
  }

  public Type getPartType() { return partType; }

  public String getPartName() { return partName; }

  /**
   * True when a part of this name meets the spec's name.
   */
  public boolean matchesName(String name)
  {
    // A trailing '*' makes this a prefix match, so "web*" matches "web" and "webEditors", and a
    // lone "*" matches any name. Otherwise the match is exact and case-sensitive.
    return partName.endsWith("*") ? name.startsWith(partName.substring(0, partName.length() - 1)) : partName.equals(name);
  }

  public boolean equals(Object o)
  {
    return o instanceof PartSpec && ((PartSpec)o).partType == partType && ((PartSpec)o).partName.equals(partName);
  }

  /**
   * The hash uses the name only, which stays consistent with equals because equals also compares
   * names.
   */
  public int hashCode() { return partName.hashCode(); }

  public String toString() { return partType + " " + partName; }

  private final Type partType;
  private final String partName;
}
