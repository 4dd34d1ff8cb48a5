/*
 * A SQL query filter that makes an Orion query return distinct rows and drops rows in which any
 * projected column equals BString.DEFAULT. It marks the projection distinct, then ANDs the query's
 * existing predicate with one not-equal test per projected column and replaces the where clause
 * with the result.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.sql.BISqlQueryFilter;
import com.tridium.orion.sql.BSqlQuery;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDistinctFilter extends BComponent implements BISqlQueryFilter
{
//  Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDistinctFilter.class);

   @Override
   public BSqlQuery filter(BSqlQuery query, BOrionDatabase db, Context cx)
   {
      BProjection projection = query.getProjection();
      // Changes the query's own projection in place, so the returned query is the same object.
      projection.distinct();

      BProjectionColumn[] columns = projection.getProjectionColumns();

      ExpressionBuilder builder = new ExpressionBuilder();
      if (query.hasPredicate())
      {
         // Keeps the original condition first; with predicate p and columns a and b the where
         // clause becomes p AND a ne DEFAULT AND b ne DEFAULT.
         builder.and(query.getPredicate().getPredicateExpr());
      }

      // exclude rows where any projected column is empty
      for (int i = 0; i < columns.length; i ++)
      {
         BExpression expression = columns[i].getColumnExpression();
         // Uses a fresh copy of each column expression so the new predicate holds its own
         // expression node.
         builder.and(Predicates.ne(expression.newExprCopy(), BString.DEFAULT));
      }

      query.where(builder.getExpression());


      return query;
   }
}
