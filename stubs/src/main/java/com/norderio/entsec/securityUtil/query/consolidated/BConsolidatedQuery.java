// Stand-in for the security application's core module (absent): BConsolidatedQuery, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.query.consolidated;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConsolidatedQuery extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BConsolidatedQuery.class);
  @Override public Type getType() { return TYPE; }
  public javax.baja.collection.BITable getCollection(com.tridium.bql.filter.BStringFilter stringFilter, javax.baja.naming.BOrd ord, javax.baja.query.BQuery query, java.lang.Object sortColumnIndex, java.lang.String sortColumnAsc, javax.baja.hx.HxOp op) { return null; }
}
