package com.tridium.bql;

import com.tridium.bql.collection.BAggregateTable;
import com.tridium.bql.collection.BDistinctTable;
import com.tridium.bql.collection.BTopTable;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.projection.AllProjection;
import com.tridium.bql.projection.SomeProjection;
import com.tridium.bql.query.BqlVisitor;
import com.tridium.collection.BFilteredTable;

import javax.baja.bql.BqlQuery;
import javax.baja.bql.Queryable;
import javax.baja.collection.BITable;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.InvalidRootSchemeException;
import javax.baja.naming.OrdTarget;
import javax.baja.query.BExpression;
import javax.baja.query.BProjectionColumn;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.IContextFilter;

/**
 * SelectQuery resolves a BSelect against a base target.
 */
public class SelectQuery extends BqlQuery {

  public SelectQuery(BSelect query) {
    this.query = query;
    
    BqlVisitor v = new BqlVisitor();
    v.visit(query);
    setBody(v.getQueryString());
  }

  /**
   * Extract a range from the query expression for an index
   * based on a prototype and initial value. If there's no
   * expression, everything is returned.
   */
  public RangeSet getRange(String index, Type requiredType, boolean equalityOnly) {
    // With no predicate every value qualifies, so ALL is returned.
    return query.hasPredicate() ? 
      new RangeUtil(
        query.getPredicate().getPredicateExpr(),
        query.getExprEngine(),
        index,
        requiredType).solveRange(equalityOnly) :
      Range.ALL;
  }
  
  /**
   * Returns the BSelect object associated with this 
   * SelectQuery object.
   */
  public BSelect getSelect() {
    return query;
  }
  
  /**
   * Returns true if the underlying BSelect object has a
   * predicate.
   */
  public boolean hasPredicate() {
    return query.hasPredicate();
  }
  
  @Override
  public OrdTarget resolve(OrdTarget base) {
    // The base is kept on the instance for the table builders below, so one SelectQuery should not
    // resolve twice at the same time.
    cx = base;
    query.updateTime();
  
    boolean skipQuantifier = false;
    BITable<? extends BIObject> o;

    // calculate extent
    o = query.hasExtent() && !query.getExtent().isBaseExtent() ?
        ((BBqlExtent)query.getExtent()).getExtent(base, this) :
        getExtentFromBase(base);
    
    // The result's parent is the unfiltered extent rather than base.
    OrdTarget extentTarget = new OrdTarget(base, (BObject)o);
    
    // filter
    if (query.hasPredicate()) {
			// Wrapping order matters. The filter runs on raw rows before grouping. Distinct is
			// skipped after aggregation, which already yields one row per group. Ordering comes
			// before top, so top keeps the first sorted rows. Projection comes last, so earlier
			// steps can use columns that are not projected.
			o = new BFilteredTable(o, new BooleanFilter(query));
		}

    // group by/aggregates
		if (query.hasAggregates()) {
			o = new BAggregateTable(o, query, cx);
			skipQuantifier = true;
		}
   
		// distinct
		if (query.hasProjection() && query.getProjection().isDistinct() && !skipQuantifier) {
			o = new BDistinctTable(o, query, cx);
		}
		
    // order by
    if (query.hasOrdering()) {
      o = new Ordering(query).order(o, cx);
    }

    // top
  	if (query.getTop() != null) {
  		o = new com.tridium.bql.collection.BTopTable(o, query.getTop().getLimit());
  	}

  	// projection
    if (query.hasProjection()) {
      o = toProjection(o);
    }
    
    return new OrdTarget(extentTarget, (BObject)o);
  }
  
  /**
   * Determines the extent table from the base target: a Queryable
   * target performs the query itself, a complex uses the select's
   * extent, and a table is used as is.
   */
  protected BITable<? extends BIObject> getExtentFromBase(OrdTarget base) {
    if (base == null) throw new InvalidRootSchemeException("bql");
    BObject target = base.get();
    
    // A Queryable is tested first so that it does its own querying even if it is also a BComplex.
    if (target instanceof Queryable)
      // the target does its own querying
      return (BITable<? extends BIObject>)((Queryable)target).bqlQuery(base, this);
    
    if (target instanceof BComplex)
      // regular use case
      return ((BBqlExtent)query.getExtent()).getExtent(base, this);
    
    if (target instanceof BITable)
      // the target is already tabular
      return (BITable<? extends BIObject>)target;
    
    // nothing that can be queried
    throw new InvalidOrdBaseException();
  }
  
  /**
   * If the select is a full select star, then just return an AllProjection.
   * Otherwise, construct a SomeProjection.
   */
  protected BITable<? extends BIObject> toProjection(BITable<? extends BIObject> inner) {
    if (isSelectStar())
      return new AllProjection().getTable(inner, cx);
    else {
      BProjectionColumn[] columns = query.getProjection().getProjectionColumns();
      return new SomeProjection(columns, query.getExprEngine()).getTable(inner, cx);
    }
  }

  /**
   * A select star is a projection consisting of a single * column.
   * Anything else is a SomeProjection with columns or slots.
   */
  protected boolean isSelectStar() {
    if (!query.hasProjection())
      return false;
    BProjectionColumn[] columns = query.getProjection().getProjectionColumns();
    // This is exactly one column whose path field is "*"; "*" together with other columns gives a
    // SomeProjection.
    return columns.length == 1 &&
      columns[0].getColumnExpression() instanceof BPath && 
      ((BPath)columns[0].getColumnExpression()).getField().equals("*");
  }
  
  ////////////////////////////////////////////////////////////////
  // Filter
  ////////////////////////////////////////////////////////////////

  private static class BooleanFilter implements IContextFilter {
    
    private BExpression boolExpr;
    private ExprEngine engine;
    
    public BooleanFilter(BSelect query) {
      this(query.getPredicate().getPredicateExpr(), query.getExprEngine());
    }
    
    public BooleanFilter(BExpression boolExpr, ExprEngine engine) {
      this.boolExpr = boolExpr;
      this.engine = engine;
    }
    
    public boolean accept(Object o, Context cx) {
      BObject val = engine.evaluate(boolExpr, (BObject)o, cx);
      // Identity comparison with TRUE: a null, BBoolean.FALSE or non-boolean result rejects the
      // row.
      return val == BBoolean.TRUE;
    }
    
		@Override
		public boolean accept(Object o) {
			return accept(o, null);
		}
    
  }
  
  ////////////////////////////////////////////////////////////////
  // Private Fields
  ////////////////////////////////////////////////////////////////
  
  private BSelect query;
  private Context cx;
  
}
