// Stand-in for the security application's core module (absent): BQueryTableOptions, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.ui.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BQueryTableOptions extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BQueryTableOptions.class);
  @Override public Type getType() { return TYPE; }
  /** The filters saved for the query's row type, kept as a child under the type's name; null when none are. */
  public com.tridium.bql.filter.BFilterSet getFilterSet(javax.baja.query.BQuery query) { return (com.tridium.bql.filter.BFilterSet)get(key(query)); }
  /** True when a filter of the set is active. */
  public static boolean anyVisibleActive(com.tridium.bql.filter.BFilterSet filterSet) { return filterSet.anyActive(); }
  /** True when there is a filter set to use. */
  public static boolean isFilterSetValid(javax.baja.query.BQuery query, com.tridium.bql.filter.BFilterSet filterSet) { return filterSet != null; }
  /** A new filter set for the query, with no filter active. */
  public static com.tridium.bql.filter.BFilterSet rebuildFilterSet(javax.baja.query.BQuery query, com.tridium.bql.filter.BFilterSet filterSet, javax.baja.hx.HxOp op) { return new com.tridium.bql.filter.BFilterSet(); }
  /** Saves a copy of the filters for the query's row type. */
  public void setFilterSet(javax.baja.query.BQuery query, com.tridium.bql.filter.BFilterSet filterSet)
  {
    String key = key(query);
    if (get(key) == null) add(key, filterSet.newCopy());
    else set(key, filterSet.newCopy());
  }

  private static String key(javax.baja.query.BQuery query) { return javax.baja.naming.SlotPath.escape(com.norderio.entsec.securityUtil.query.QueryUtil.getRowType(query).toString()); }
  public Object getSortColumnIndex(javax.baja.query.BQuery query) { return null; }
  public String getSortColumnAsc(javax.baja.query.BQuery query) { return null; }
}
