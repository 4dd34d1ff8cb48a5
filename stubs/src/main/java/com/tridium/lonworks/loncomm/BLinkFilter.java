// Stand-in for the LonWorks driver's link filter (driver module absent): keeps the messages seen on the link.
package com.tridium.lonworks.loncomm;

import com.tridium.lonworks.datatypes.BLinkFilterEntry;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLinkFilter
  extends BComponent
{
  public static final Property entries = newProperty(0, new BVector(), null);
  public BVector getEntries() { return (BVector)get(entries); }

  public void add(BLinkFilterEntry e) { getEntries().add(null, e); }

  public void clearTable() { getEntries().removeAll(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkFilter.class);
}
