// Stand-in for the LonWorks driver's table of binding entries (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLinkEntryTable
  extends BVector
{

  public BLinkEntry[] getLinkEntries() { return getChildren(BLinkEntry.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkEntryTable.class);
}
