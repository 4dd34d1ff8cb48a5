// Stand-in for the report module's component grid column (report core absent): an ord resolved against each row, a name and a format.
package com.tridium.report.grid;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperty(name = "ord", type = "BOrd", defaultValue = "BOrd.NULL")
@NiagaraProperty(name = "displayName", type = "String", defaultValue = "")
@NiagaraProperty(name = "format", type = "BFormat", defaultValue = "BFormat.DEFAULT")
public class BCompGridColumn
  extends BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  public static final Property displayName = newProperty(0, "", null);
  public String getDisplayName() { return getString(displayName); }
  public void setDisplayName(String v) { setString(displayName, v, null); }

  public static final Property format = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getFormat() { return (BFormat)get(format); }
  public void setFormat(BFormat v) { set(format, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompGridColumn.class);
}
