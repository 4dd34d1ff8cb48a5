// Stand-in for the security application's core module (absent): QueryUtil, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.query;

public class QueryUtil
{
  public static javax.baja.util.BTypeSpec getRowType(javax.baja.query.BQuery query) { return ((javax.baja.query.BSingleExtent)query.getExtent()).getTypeSpec(); }
  /** A query of the objects of the type. */
  public static javax.baja.query.BQuery makeQuery(javax.baja.util.BTypeSpec typeSpec) { return new javax.baja.query.BQuery().from(new javax.baja.query.BSingleExtent(typeSpec)); }
  public static void addHiddenColumns(javax.baja.query.BQuery query) { }
  /** A copy of the query that the view may change. */
  public static javax.baja.query.BQuery getWorkingCopy(javax.baja.query.BQuery query, javax.baja.hx.HxOp op) { return (javax.baja.query.BQuery)query.newCopy(); }
  public static void addSlotFacetColumn(javax.baja.query.BQuery query, javax.baja.sys.Type type, java.lang.String facetName, java.lang.String displayName) { }
  public static javax.baja.query.BQuery getWorkingCopy(javax.baja.query.BQuery query, javax.baja.sys.BObject object, javax.baja.hx.HxOp op) { return getWorkingCopy(query, op); }
  public static void reorderColumns(javax.baja.query.BQuery query) { }
  /** Adds a column of the path's value, named by the path and titled by its display name, to the query's projection. */
  public static void addColumn(javax.baja.query.BQuery query, com.norderio.entsec.securityUtil.query.TypeSpecPath typeSpecPath)
  {
    if (!query.hasProjection()) query.select(javax.baja.query.util.Columns.projection());
    query.getProjection().add(javax.baja.query.util.Columns.make(new com.tridium.query.expression.BField(typeSpecPath.path)).as(typeSpecPath.displayName));
  }
}
