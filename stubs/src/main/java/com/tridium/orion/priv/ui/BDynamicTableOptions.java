// Stand-in for the Orion database's UI class that 071_orion does not hold: BDynamicTableOptions, only the members the web UI parts call.
package com.tridium.orion.priv.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDynamicTableOptions extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BDynamicTableOptions.class);
  @Override public Type getType() { return TYPE; }
  /** The filters saved for the table, kept as a child under the table's name; null when none are. */
  public com.tridium.bql.filter.BFilterSet getFilterSet(com.tridium.orion.priv.dt.BDynamicTable dynamicTable) { return (com.tridium.bql.filter.BFilterSet)get(key(dynamicTable)); }
  /** True when there is a filter set to use. */
  public static boolean isFilterSetValid(com.tridium.orion.priv.dt.BDynamicTable dynamicTable, com.tridium.bql.filter.BFilterSet filterSet, javax.baja.hx.HxOp op) { return filterSet != null; }
  /** A new filter set for the table, with no filter active. */
  public static com.tridium.bql.filter.BFilterSet rebuildFilterSet(com.tridium.orion.priv.dt.BDynamicTable dynamicTable, com.tridium.bql.filter.BFilterSet filterSet, javax.baja.hx.HxOp op) { return new com.tridium.bql.filter.BFilterSet(); }
  /** Saves a copy of the filters for the table. */
  public void setFilterSet(com.tridium.orion.priv.dt.BDynamicTable dynamicTable, com.tridium.bql.filter.BFilterSet filterSet)
  {
    String key = key(dynamicTable);
    if (get(key) == null) add(key, filterSet.newCopy());
    else set(key, filterSet.newCopy());
  }

  private static String key(com.tridium.orion.priv.dt.BDynamicTable dynamicTable) { return javax.baja.naming.SlotPath.escape(String.valueOf(dynamicTable.getName())); }
  public static void updateFilterSet(com.tridium.bql.filter.BFilterSet filterSet) { }
}
