// Stand-in for the LonWorks driver's table of discovered devices (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDeviceEntryTable
  extends BVector
{

  public BDeviceEntry[] getDeviceEntries() { return getChildren(BDeviceEntry.class); }

  public void removeEntry(BDeviceEntry e) { if (e.getParent() == this) remove(e.getPropertyInParent()); }

  public void clearEntries() { removeAll(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceEntryTable.class);
}
