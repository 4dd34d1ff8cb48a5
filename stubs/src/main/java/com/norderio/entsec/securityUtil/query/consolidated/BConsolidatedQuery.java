// Stand-in for the security application's core module (absent): BConsolidatedQuery, a query whose rows are gathered from the stations, each headed by its station's name; here the local station's.
package com.norderio.entsec.securityUtil.query.consolidated;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConsolidatedQuery extends javax.baja.query.BQuery
{
  public static final Type TYPE = Sys.loadType(BConsolidatedQuery.class);
  @Override public Type getType() { return TYPE; }

  /** The rows of the query under the ord at this station, when the station name filter (if any) takes its name. */
  public javax.baja.collection.BITable getCollection(com.tridium.bql.filter.BStringFilter stringFilter, javax.baja.naming.BOrd ord, javax.baja.query.BQuery query, java.lang.Object sortColumnIndex, java.lang.String sortColumnAsc, javax.baja.hx.HxOp op)
  {
    String station = Sys.getStation().getStationName();
    boolean taken = stringFilter == null || stringFilter.accept(javax.baja.sys.BString.make(station));
    javax.baja.collection.BITable rows = com.tridium.query.BQueryEngine.make(null).compile(query, ord).execute(op);
    return new ConsolidatedTableCursor.Table(station, taken ? rows : null, rows.getColumns());
  }
}
