// Stand-in for the host framework's installer parts (module absent): a part that is neither a module nor an operating system.
package com.tridium.install.part;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BGenericPart
  extends BPart
{
  public BGenericPart(String partName) { super(partName); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGenericPart.class);
}
