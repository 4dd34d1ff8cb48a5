// Stand-in for the Orion database's dynamic table column that 071_orion does not hold: the property of the row type that a column shows.
package com.tridium.orion.priv.dt;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDynamicTableColumn
  extends javax.baja.sys.BComponent
{
  public static final Property field = newProperty(0, "", null);

  public BDynamicTableColumn() {}

  public BDynamicTableColumn(String field) { setField(field); }

  public String getField() { return getString(field); }
  public void setField(String v) { setString(field, v, null); }

  public static final Type TYPE = Sys.loadType(BDynamicTableColumn.class);
  @Override public Type getType() { return TYPE; }
}
