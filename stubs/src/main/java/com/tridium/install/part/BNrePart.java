// Stand-in for the host framework's installer parts (module absent): the runtime environment (NRE) a platform runs.
package com.tridium.install.part;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNrePart
  extends BPart
{
  public BNrePart(String partName) { super(partName); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrePart.class);
}
