/*
 * Projects a computed expression as a table column. The name, type and display name are fixed at
 * construction. Each cell is computed by passing the expression and the current row object to the
 * expression engine, using the context that was captured at construction.
 */
package com.tridium.bql.projection;

import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.query.BExpression;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * ExprProjectionColumn projects an expression.
 */
public class ExprProjectionColumn
    extends ProjectionColumn
{
  ////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////

  public ExprProjectionColumn(String name, BExpression expr, Type type, String displayName, ExprEngine engine, Context cx)
  {
    super(displayName);
    this.name = name;
    this.type = type;
    this.expr = expr;
    this.engine = engine;
    this.cx = cx;
  }

  ////////////////////////////////////////////////////////////
  // Column
  ////////////////////////////////////////////////////////////

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public String getDefaultDisplayName(Context cx)
  {
    // When no display name was given, the header is the expression rendered back to query text by
    // the visitor.
    BqlVisitor v = new BqlVisitor();
    v.visit(expr);
    return v.getQueryString();
  }

  @Override
  public Type getType()
  {
    return type;
  }

  /**
   * Computed cells carry no column-level flags or facets, so both return empty values.
   */
  @Override
  public int getFlags()
  {
    return 0;
  }

  @Override
  public BFacets getFacets()
  {
    return BFacets.NULL;
  }

  ////////////////////////////////////////////////////////////
  // ProjectionColumn
  ////////////////////////////////////////////////////////////

  @Override
  public BIObject getProjectionCell(ProjectionTableCursor.ProjectionRow<? extends BIObject> row)
  {
    // The expression is evaluated again on every read. The row object must be a BObject, or the
    // cast fails.
    return engine.evaluate(expr, (BObject)row.rowObject(), cx);
  }

  @Override
  public String toString()
  {
    // This joins the name and type with a comma, whereas the base form uses a colon and the type
    // spec.
    return getName() + ',' + getType();
  }

  ////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////

  private final Type type;
  private final BExpression expr;
  private final String name;
  private final ExprEngine engine;
  private final Context cx;
}
