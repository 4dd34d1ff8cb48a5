// Stand-in for the host framework's installer parts (module absent): an operating system image.
package com.tridium.install.part;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOsPart
  extends BPart
{
  public BOsPart(String partName) { super(partName); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOsPart.class);
}
