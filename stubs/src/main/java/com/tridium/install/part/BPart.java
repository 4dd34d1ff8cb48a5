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

  public String toString() { return getType().getTypeName() + " " + partName; }

  public static final Type TYPE = Sys.loadType(BPart.class);

  private final String partName;
}
