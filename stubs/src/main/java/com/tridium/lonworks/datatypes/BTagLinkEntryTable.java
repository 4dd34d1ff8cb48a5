// Stand-in for the LonWorks driver's table of tagged binding entries (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BTagLinkEntryTable
  extends BVector
{

  public BTagLinkEntry[] getLinkEntries() { return getChildren(BTagLinkEntry.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagLinkEntryTable.class);
}
