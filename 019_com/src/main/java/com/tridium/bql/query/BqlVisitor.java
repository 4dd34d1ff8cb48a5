/*
 * Renders a query tree as BQL text by appending to the inherited queryText buffer. Clauses are
 * written in the fixed order SELECT, TOP, projection, extent, WHERE, HAVING, ORDER BY, each
 * followed by a space so the next clause can be appended directly. Function calls get a library
 * prefix unless they belong to the default BQL library. Simple literals are formatted by type:
 * quoted strings, bare numbers, boolean display tags, enum type-dot-tag, null, intervals, and a
 * general literal form for anything else.
 */
package com.tridium.bql.query;

import com.tridium.bql.BBqlExtent;
import com.tridium.bql.BBqlInterval;
import com.tridium.bql.BBqlLibrary;
import com.tridium.bql.BBqlTime;
import com.tridium.bql.BSelect;
import com.tridium.bql.expression.BBqlFunction;
import com.tridium.query.QueryStringVisitor;

import javax.baja.bql.BqlQuery;
import javax.baja.query.BExtent;
import javax.baja.query.BNull;
import javax.baja.query.BQuery;
import javax.baja.query.expression.BFunctionExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Type;

/**
 * QueryVisitor for generating BQL query string.
 *
 */
public class BqlVisitor
  extends QueryStringVisitor
{

////////////////////////////////////////////////////////////////
// Default Query
////////////////////////////////////////////////////////////////
  
  public void visit(BQuery node)
  {
    // SELECT
    queryText.append("SELECT ");

    // TOP
    if (node instanceof BSelect)
    {
      BSelect s = (BSelect)node;
      if (s.getTop() != null)
      {
        // TOP only exists on BSelect; a limit of 10 writes "TOP 10 " before the projection.
        queryText.append("TOP ").append(s.getTop().getLimit()).append(' ');
      }
    }
    
    // PROJECTION
    if (node.hasProjection())
    {
      // The inherited visitor writes the projection, so it must produce its own trailing separator
      // before FROM.
      visit(node.getProjection());
    }
    
    // EXTENT
    if (node.hasExtent())
    {
      visit(node.getExtent());
    }
    
    // WHERE
    if (node.hasPredicate())
    {
      queryText.append("WHERE ");
      visit(node.getPredicate());
      queryText.append(' ');
    }
    
    // HAVING
    if (node.hasHaving())
    {
      queryText.append("HAVING ");
      visit(node.getHaving());
      queryText.append(' ');
    }

    // ORDER BY
    if (node.hasOrdering())
    {
      queryText.append("ORDER BY ");
      visit(node.getOrdering());
      queryText.append(' ');
    }
  }

////////////////////////////////////////////////////////////////
// Extent
////////////////////////////////////////////////////////////////

  @Override
  public void visit(BExtent node)
  {
    // The first extent gets the "FROM " keyword and later ones a comma, e.g. two extents a and b
    // render as "FROM a, b".
    String[] extents = node.list();
    for (int i=0; i<extents.length; i++)
    {
      if (i > 0)
      {
        queryText.append(", ");
      }
      else
      {
        queryText.append("FROM ");
      }
      queryText.append(extents[i]);
    }

    if (node instanceof BBqlExtent)
    {
      BBqlExtent bqlExtent = (BBqlExtent)node;

      // Integer.MAX_VALUE means unlimited depth, so DEPTH is written only when a limit was set.
      if (bqlExtent.getDepth() != Integer.MAX_VALUE)
      {
        queryText.append(" DEPTH=").append(bqlExtent.getDepth());
      }
      if (bqlExtent.getStop())
      {
        queryText.append(" STOP");
      }
    }

    queryText.append(' ');
  }

////////////////////////////////////////////////////////////////
// Expressions
////////////////////////////////////////////////////////////////

  @Override
  public void visit(BFunctionExpression node)
  {
    if (node instanceof BBqlFunction)
    {
      BBqlFunction f = (BBqlFunction)node;

      // functions of the default BQL library get no prefix,
      // BQL time functions get the "bqltime." prefix
      if (!f.getLib().getResolvedType().equals(BBqlLibrary.TYPE))
      {
        if (f.getLib().getResolvedType().equals(BBqlTime.TYPE))
        {
          queryText.append("bqltime.");
        }
        else
        {
          // Libraries other than the default and time ones are named by their toString value and a
          // dot.
          queryText.append(f.getLib().toString()).append('.');
        }
      }
    }

    // The inherited visit appends the function itself after any prefix written above.
    super.visit(node);
  }

  @Override
  public void visit(BSimpleExpression node)
  {
    final BSimple s = node.getSimpleValue();
    final Type t = s.getType();
    // Checks use is(), so subtypes match too and the first matching branch wins.
    if (t.is(BString.TYPE))
    {
      // String values are enclosed in single quotes.
      queryText.append("'").append(s.toString()).append("'");
    }
    else if (t.is(BNumber.TYPE))
    {
      queryText.append(s.toString());
    }
    else if (t.is(BBoolean.TYPE))
    {
      // Booleans use their display tag with no context.
      queryText.append(((BBoolean)s).getDisplayTag(null));
    }
    else if (t.is(BFrozenEnum.TYPE))
    {
      // Enums are written as the type name, a dot, then the tag.
      queryText.append(t.toString()).append('.').append(((BFrozenEnum)s).getTag());
    }
    else if (t.is(BNull.TYPE))
    {
      queryText.append(BNull.NULL.toString(null));
    }
    else if (t.is(BBqlInterval.TYPE))
    {
      queryText.append("interval '").append(s.toString()).append("'");
    }
    else
    {
      // Any other simple type is rendered by BqlQuery.toBqlLiteral.
      queryText.append(BqlQuery.toBqlLiteral(s));
    }
  }

}
