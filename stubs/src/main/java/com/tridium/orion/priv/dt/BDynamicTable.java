// Stand-in for the Orion database's dynamic table that 071_orion does not hold: a saved table of the objects of one Orion type, with its columns.
package com.tridium.orion.priv.dt;

import com.tridium.orion.BAbstractOrionApp;
import com.tridium.orion.BIOrionDatabaseObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.OrionType;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDynamicTable
  extends BComponent
  implements BIOrionDatabaseObject
{
  public static final Property rowType = newProperty(0, BOrionTypeId.NULL, null);

  public BOrionTypeId getRowType() { return (BOrionTypeId)get(rowType); }
  public void setRowType(BOrionTypeId v) { set(rowType, v, null); }

  /** The database of the Orion app, or database object, that the table is under; null when none. */
  public BOrionDatabase getOrionDatabase()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
    {
      if (p instanceof BIOrionDatabaseObject) return ((BIOrionDatabaseObject)p).getOrionDatabase();
      if (p instanceof BAbstractOrionApp) return ((BAbstractOrionApp)p).getOrionDatabase();
    }
    return null;
  }

  /** The table's columns, else one per persistent property of the row type. */
  public BDynamicTableColumn[] getWorkingColumns(javax.baja.hx.HxOp op)
  {
    BDynamicTableColumn[] columns = getChildren(BDynamicTableColumn.class);
    if (columns.length > 0) return columns;
    Property[] props = ((OrionType)getRowType().getResolvedType()).getPersistentProperties();
    columns = new BDynamicTableColumn[props.length];
    for (int i = 0; i < props.length; ++i) columns[i] = new BDynamicTableColumn(props[i].getName());
    return columns;
  }

  /** Replaces the table's columns. */
  public void setColumns(BDynamicTableColumn[] columns)
  {
    for (BDynamicTableColumn c : getChildren(BDynamicTableColumn.class)) remove(c.getName());
    for (int i = 0; i < columns.length; ++i) add("column" + i, (BDynamicTableColumn)columns[i].newCopy());
  }

  public static final Type TYPE = Sys.loadType(BDynamicTable.class);
  @Override public Type getType() { return TYPE; }
}
