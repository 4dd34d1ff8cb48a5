package com.tridium.bql.projection;

import com.tridium.bql.Projection;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.query.BExpression;
import javax.baja.query.BProjectionColumn;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * Project rows of child table.
 */
public class SomeProjection
  implements Projection
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public SomeProjection(BProjectionColumn[] projCols, ExprEngine engine)
  {
    this.projCols = projCols;
    this.engine = engine;
  }

////////////////////////////////////////////////////////////////
// Projection
////////////////////////////////////////////////////////////////

  /**
   * Get the resulting table that contains the projected columns.
   */
  @Override
  public BITable<? extends BIObject> getTable(BITable<? extends BIObject> innerTable, Context cx)
  {
    int len = projCols.length;

    ColumnList innerCols = innerTable.getColumns();
    ProjectionColumn[] columns = new ProjectionColumn[len];

    // iterate the projected columns
    boolean evaluationNeeded = false;
    for (int i=0; i<len; i++)
    {
      // If the column expression is a path with one part,
      // then it might be a direct column lookup
      Column col;
      BPath path;
      // A column maps straight to an inner column only when its expression is a single-part path
      // naming a column of the inner table; anything else needs evaluation.
      if (projCols[i].getColumnExpression() instanceof BPath &&
        (path = (BPath)projCols[i].getColumnExpression()).getParts().length == 1 &&
        (col = innerCols.get(path.getField())) != null)
      {
        columns[i] = new ColumnProjectionColumn(col, getAlias(i));
      }
      // Otherwise the column has to be resolved
      // by evaluating the expression
      else
      {
        // Evaluation needs a full pass over the inner table, so it runs only if at least one
        // column could not be mapped directly.
        evaluationNeeded = true;
      }
    }

    if (evaluationNeeded == true)
    {
      // Only columns left null get an accumulator, so a non-null entry in types later marks a
      // column whose type came from evaluated rows.
      TypeAccumulator[] types = new TypeAccumulator[len];
      for (int i=0; i<len; i++)
      {
        if (columns[i] == null)
        {
          types[i] = new TypeAccumulator();
        }
      }

      // iterate all the rows
      try (TableCursor<? extends BIObject> cursor = innerTable.cursor())
      {
        // Every row is evaluated only to learn each column's type; the values are not kept here.
        while (cursor.next())
        {
          BObject o = (BObject)cursor.get();
          for (int i=0; i<len; i++)
          {
            if (columns[i] == null)
            {
              BObject result = engine.evaluate(projCols[i].getColumnExpression(), o, cx);
              // A null result is passed on as a null type, which the accumulator treats as a
              // string.
              Type resultType = result == null ? null : result.getType();
              types[i].updateType(resultType);
            }
          }
        }
      }

      // update columns based on evaluated types
      for (int i=0; i<len; i++)
      {
        if (types[i] != null)
        {
          Type colType = types[i].getType();
          // A null type means the cursor yielded no rows, so no value was ever seen for this
          // column.
          if (colType != null)
          {
            BExpression expr = projCols[i].getColumnExpression();

            // Path expressions keep their path; other expressions are evaluated per row and named
            // by their BQL text.
            if (expr instanceof BPath)
            {
              columns[i] = new PathProjectionColumn((BPath)expr, colType, getAlias(i), cx);
            }
            else
            {
              columns[i] = new ExprProjectionColumn(toColName(i), expr, colType, getAlias(i), engine, cx);
            }
          }
          else  // no rows evaluated, column stays unresolved
          {
            // With an empty inner table the column still exists, typed as a string and named by
            // its expression text.
            columns[i] = new UnresolvedProjectionColumn(toColName(i), getAlias(i));
          }
        }
      }
    }

    return new BProjectionTable<>(columns, innerTable);
  }

////////////////////////////////////////////////////////////////
// Helper methods
////////////////////////////////////////////////////////////////

  /**
   * Calculate the default column name based on its position
   * in the projection column list.
   */
  private String toColName(int projCol)
  {
    // The default name is the expression rendered back to BQL text, so two columns with the same
    // expression get the same name.
    BqlVisitor v = new BqlVisitor();
    v.visit(projCols[projCol].getColumnExpression());
    String name = v.getQueryString();

    return name;
  }

  /**
   * Get the alias for this column if it has one.  Otherwise returns
   * null.
   */
  private String getAlias(int projCol)
  {
    if (projCols[projCol].hasAlias())
    {
      return projCols[projCol].getAlias();
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// TypeAccumulator
////////////////////////////////////////////////////////////////

  /**
   * Helper class for collecting a column type.
   */
  private static class TypeAccumulator
  {
    /**
     * Widens the stored type to cover every value seen: for example a BInteger value and then a
     * BDouble value settle on their nearest shared supertype.
     */
    public void updateType(Type newType)
    {
      // null result: use BString
      if (newType == null)
      {
        // A null value counts as a BString value and is widened like any other type.
        newType = BString.TYPE;
      }
      // first type seen becomes the type
      if (type == null)
      {
        type = newType;
      }
      // same type or subtype: no change
      else if (type == newType || newType.is(type))
      {
        // A subtype of the stored type is already covered, so the type does not narrow.
        return;
      }
      // find common supertype
      else
      {
        // Walks up the stored type's superclasses until one also covers the new type.
        Type base = type.getSuperType();
        while (base != null)
        {
          if (newType.is(base))
          {
            break;
          }

          base = base.getSuperType();
        }

        // default to object
        if (base == null)
        {
          // No shared supertype was found on the chain, so the widest object type is used.
          type = BObject.TYPE;
        }
        else
        {
          type = base;
        }
      }
    }

    public Type getType()
    {
      return type;
    }

    private Type type;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BProjectionColumn[] projCols;
  private ExprEngine engine;

}
