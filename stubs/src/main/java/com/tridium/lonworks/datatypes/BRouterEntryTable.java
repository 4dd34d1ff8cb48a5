// Stand-in for the LonWorks driver's table of discovered routers (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BRouterEntryTable
  extends BVector
{

  public BRouterEntry[] getRouterEntries() { return getChildren(BRouterEntry.class); }

  public void removeEntry(BRouterEntry e) { if (e.getParent() == this) remove(e.getPropertyInParent()); }

  public void clearEntries() { removeAll(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRouterEntryTable.class);
}
