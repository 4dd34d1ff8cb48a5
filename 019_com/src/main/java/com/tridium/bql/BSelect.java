/*
 * Holds a BQL select query made of projection, extent, predicate, having and ordering clauses,
 * plus an optional row limit kept as a BTop child component. Each instance owns one
 * BDateTimeSource. That source backs both this query's IDateTimeSource methods and the ExprEngine
 * it hands out, so time values read through either agree until updateTime refreshes them.
 * hasAggregates scans the clauses and reports whether any of them involves aggregation.
 */
package com.tridium.bql;

import com.tridium.bql.compiler.ExprUtil;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.expressions.IDateTimeSource;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BExtent;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BOrdering;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.BQuery;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

////////////////////////////////////////////////////////////////
//   Class: BSelect
//   Description: A BQL select query, which also serves as the date/time
//   source for its expression engine.
////////////////////////////////////////////////////////////////

@NiagaraType
public class BSelect
  extends BQuery
  implements IDateTimeSource
{
/*
/*@ $com.tridium.bql.BSelect(10260300161.p:0:Type TYPE = Sys.loadType(BSelect.class);)/@*/

/*
/*[*/
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSelect.class);

  /**
   * Convenience make method for creating a BSelect from an existing BQuery.
   */
  public static BSelect make(BQuery query)
  {
    BSelect sQuery = new BSelect();
    // Projection and ordering are taken with newCopy(true) and the having expression with
    // newExprCopy, but the predicate object is passed on as it is.
    if (query.hasProjection())
      sQuery.select((BProjection) query.getProjection().newCopy(true));
    if (query.hasExtent())
    {
      // An extent that is already a BBqlExtent is copied. Any other extent is rebuilt as a
      // BBqlExtent from its entries joined by commas, so entries a and b give "a,b".
      if (query.getExtent() instanceof BBqlExtent)
        sQuery.from((BExtent) query.getExtent().newCopy(true));
      else
        sQuery.from(new BBqlExtent(TextUtil.join(query.getExtent().list(), ',')));
    }
    if (query.hasPredicate())
      sQuery.where(query.getPredicate());

    if (query.hasHaving())
      sQuery.having(query.getHaving().getHavingExpr().newExprCopy());

    if (query.hasOrdering())
      sQuery.orderBy((BOrdering) query.getOrdering().newCopy(true));

    return sQuery;
  }

  @Override public BQuery reset()
  {
    // The limit is a child component, so it is removed here before the base reset runs.
    if (getTop() != null)
      remove(getTop());

    return super.reset();
  }

  public BSelect top(long limit)
  {
    // The BTop constructor throws IllegalArgumentException for a negative limit, so top(-1) fails
    // before anything is added.
    return top(new BTop(limit));
  }

  public BSelect top(BTop top)
  {
    // Any existing BTop is removed first, which keeps at most one BTop child for getTop to find.
    if (getTop() != null)
      remove(getTop());
    add(null, top);
    return this;
  }

  public BTop getTop()
  {
    Object[] c = getChildren(BTop.class);
    // Returns the first BTop child, or null when there is none.
    return c.length == 0 ? null : (BTop)c[0];
  }

  public ExprEngine getExprEngine()
  {
    return engine;
  }

  public BAbsTime currentAbsTime()
  {
    return dts.currentAbsTime();
  }

  public BAbsTime currentDate()
  {
    return dts.currentDate();
  }

  public BTime currentTime()
  {
    return dts.currentTime();
  }

  public void updateTime()
  {
    // Refreshes the shared snapshot, which changes what both this query's getters and its engine
    // see.
    dts.updateTime();
  }

  public final boolean hasAggregates()
  {
    // Checks the projection columns, then the having clause, then the ordering columns, and
    // returns true at the first match.
    if (hasProjection())
    {
      BProjectionColumn[] columns = getProjection().getProjectionColumns();
      for (int i = 0; i < columns.length; i++)
        if (ExprUtil.isAggregateExpr(columns[i].getColumnExpression()))
        {
          return true;
        }
    }

    // A having clause counts as aggregate on its own; its expression is not inspected.
    if (hasHaving())
      return true;

    if (hasOrdering())
    {
      BOrderByColumn[] cols = getOrdering().getOrderByColumns();
      for (int i = 0; i < cols.length; i++)
        if (ExprUtil.isAggregateExpr(cols[i].getColumnExpression()))
        {
          return true;
        }
    }

    return false;
  }
/*]*/

  private final BDateTimeSource dts = new BDateTimeSource();
  /**
   * Field initializers run in the order they are written, so dts already exists when the engine
   * receives it; swapping the two declarations would pass null.
   */
  private final ExprEngine engine = new ExprEngine(dts);
}
