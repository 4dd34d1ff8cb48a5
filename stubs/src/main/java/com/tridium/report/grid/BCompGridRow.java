// Stand-in for the report module's component grid row (report core absent): the ord of the component a row shows.
package com.tridium.report.grid;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "ord", type = "BOrd", defaultValue = "BOrd.NULL")
public abstract class BCompGridRow
  extends BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompGridRow.class);
}
