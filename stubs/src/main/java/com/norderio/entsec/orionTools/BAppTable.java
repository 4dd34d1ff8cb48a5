// Stand-in for the security application's core module (absent): BAppTable, an app's dynamic table of one Orion type.
package com.norderio.entsec.orionTools;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAppTable extends com.tridium.orion.priv.dt.BDynamicTable
{
  public static final Type TYPE = Sys.loadType(BAppTable.class);
  @Override public Type getType() { return TYPE; }
}
