// Stand-in for the Orion module's query of the objects of a type, optionally one page of them.
package com.tridium.orion.sql;

import com.tridium.orion.OrionType;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSqlQuery
  extends BObject
{
  public static BSqlQuery make(OrionType type)
  {
    return new BSqlQuery(type);
  }

  private BSqlQuery(OrionType type)
  {
    this.orionType = type;
  }

  public BSqlQuery page(BPage page)
  {
    this.page = page;
    return this;
  }

  /** Selects the projection's columns instead of whole objects. */
  public BSqlQuery select(javax.baja.query.BProjection projection)
  {
    this.projection = projection;
    return this;
  }

  public BSqlQuery orderBy(javax.baja.query.BOrdering ordering)
  {
    this.ordering = ordering;
    return this;
  }

  /** Keeps only the rows for which the expression holds. */
  public BSqlQuery where(javax.baja.query.BExpression expr)
  {
    this.predicate = expr == null ? null : new javax.baja.query.BPredicate(expr);
    return this;
  }

  public boolean hasPredicate() { return predicate != null; }

  /** The where clause, or null. */
  public javax.baja.query.BPredicate getPredicate() { return predicate; }

  private javax.baja.query.BPredicate predicate;

  /** The selected columns, or null for whole objects. */
  public javax.baja.query.BProjection getProjection() { return projection; }

  /** The order of the results, or null for key order. */
  public javax.baja.query.BOrdering getOrdering() { return ordering; }

  public OrionType getOrionType() { return orionType; }

  /** The page of results, or null for all of them. */
  public BPage getPage() { return page; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSqlQuery.class);

  private final OrionType orionType;
  private BPage page;
  private javax.baja.query.BProjection projection;
  private javax.baja.query.BOrdering ordering;
}
