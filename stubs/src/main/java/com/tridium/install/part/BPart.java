// Stand-in for the host framework's installer parts (module absent): a named part of a platform's software.
package com.tridium.install.part;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPart
  extends BObject
{
  protected BPart(String partName) { this.partName = partName; }

  public String getPartName() { return partName; }

  /** True when a name meets a pattern that may end in '*' to take any name with that beginning. */
  public static boolean matchesName(String name, String pattern)
  {
    if (name == null || pattern == null) return false;
    return pattern.endsWith("*") ? name.startsWith(pattern.substring(0, pattern.length() - 1)) : name.startsWith(pattern);
  }

  /** The icon of a part type. */
  public static javax.baja.sys.BIcon getPartTypeIcon(Type partType) { return partType.getTypeInfo().getIcon(null); }

  /** A part with no name stands for none. */
  public boolean isNull() { return partName == null || partName.isEmpty(); }

  public String toString() { return getType().getTypeName() + " " + partName; }

  public static final Type TYPE = Sys.loadType(BPart.class);

  private final String partName;
}
