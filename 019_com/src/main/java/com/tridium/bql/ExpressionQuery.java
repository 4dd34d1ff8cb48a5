/*
 * Evaluates BQL expressions directly against the object at the base target. SingleExpr evaluates
 * one expression with a fresh clock snapshot and returns the resulting object, throwing
 * UnresolvedException when the result is BNull. ExprSet turns several expressions into projection
 * columns and runs them over a one-row table holding the base object. It caches that table per
 * base object. Both render their expressions back to BQL text through BqlVisitor.
 */
package com.tridium.bql;

import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.projection.SomeProjection;
import com.tridium.bql.query.BqlVisitor;
import com.tridium.collection.BEmptyTable;
import com.tridium.collection.BListTable;

import java.util.ArrayList;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.BITable;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.Columns;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;

////////////////////////////////////////////////////////////////
//   Class: ExpressionQuery
//   Description: A query that evaluates a expression using the BQL Expression Engine.
////////////////////////////////////////////////////////////////

public abstract class ExpressionQuery extends BqlQuery
{
  public static SingleExpr make(BExpression single)
  {
    return new SingleExpr(single);
  }

  public static class SingleExpr extends ExpressionQuery
  {
    private BExpression expr;

    public SingleExpr(BExpression expr)
    {
      this.expr = expr;
    }

    public OrdTarget resolve(OrdTarget base)
    {
      // A new date/time source is made on every call, so time functions see the clock as of this
      // resolve.
      ExprEngine engine = new ExprEngine(new BDateTimeSource());
      BObject result = engine.evaluate(expr, base.get(), base);

      // A BNull result counts as a failure to resolve and is not returned as a value.
      if (result.equals(BNull.NULL))
        throw new UnresolvedException();
      return new OrdTarget(base, result);
    }

    public String toString()
    {
      // Unlike ExprSet, this class never stores its text via setBody; the text is rendered again
      // on each call.
      BqlVisitor v = new BqlVisitor();
      v.visit(expr);
      return v.getQueryString();
    }
  }

  public static class ExprSet extends ExpressionQuery
  {
    private final BProjectionColumn[] exprCols;
    private BITable<? extends BIObject> proj;
    private BObject projBase;

    public ExprSet(BExpression[] exprs)
    {
      exprCols = new BProjectionColumn[exprs.length];
      for (int i = 0; i < exprs.length; i++)
        exprCols[i] = Columns.make(exprs[i]);

      // The body is a brace list, so expressions a and b give "{a, b}".
      setBody(toQueryString());
    }

    public ExprSet(BProjectionColumn[] exprCols)
    {
      this.exprCols = exprCols;

      setBody(toQueryString());
    }

    public OrdTarget resolve(OrdTarget base)
    {
      // With no columns an empty table is returned and the cache fields are left untouched.
      if (exprCols.length == 0)
      {
        return new OrdTarget(base, new BEmptyTable());
      }

      // The projected table is cached for the last base object given; a different base object
      // rebuilds it.
      if (proj == null || projBase != base.get())
      {
        ArrayList<BObject> arr = new ArrayList<BObject>(1);
        arr.add(base.get());
        // The cache test compares base objects by identity with !=, so an equal but distinct
        // object still rebuilds the table.
        projBase = base.get();
        
        // The engine here is given a null date/time source.
        SomeProjection some = new SomeProjection(exprCols, new ExprEngine(null));
        proj = some.getTable(new BListTable(arr, base), base);
      }
      
      return new OrdTarget(base, (BObject) proj);
    }

    private String toQueryString()
    {
      StringBuilder sb = new StringBuilder().append('{');
      BqlVisitor v = new BqlVisitor();
      for (int i = 0; i < exprCols.length; i++)
      {
        if (i > 0)
          sb.append(", ");
        v.visit(exprCols[i]);
        sb.append(v.getQueryString());
      }
      return sb.append('}').toString();
    }
  }
}
