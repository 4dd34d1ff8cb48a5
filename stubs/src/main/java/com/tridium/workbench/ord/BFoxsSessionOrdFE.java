// Stand-in for the workbench module's secure station ord editor (module absent): edits "ip:host|foxs:port".
package com.tridium.workbench.ord;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxsSessionOrdFE
  extends BHostOrdFE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxsSessionOrdFE.class);
}
