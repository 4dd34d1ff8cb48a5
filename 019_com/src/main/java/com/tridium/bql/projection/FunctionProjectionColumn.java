/*
 * Projects the result of a BQL function call as a column. The name, declared type and display name
 * are set once. Each cell is the engine's evaluation of the function against the current row
 * object, using the context given at construction.
 */
package com.tridium.bql.projection;

import com.tridium.bql.expression.BBqlFunction;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * FunctionProjectionColumn projects a function call.
 */
public class FunctionProjectionColumn
    extends ProjectionColumn
{
  ////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////

  public FunctionProjectionColumn(String name, BBqlFunction expr, Type type, String displayName, ExprEngine engine, Context cx)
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
    // When no display name was given, the header is the function call serialized back into query
    // text by the visitor.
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
   * The column has no flags and empty facets. The per-row flags and facets keep the base defaults,
   * because neither is overridden here.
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
    // The function is evaluated again each time the cell is read. A row object that is not a
    // BObject fails the cast.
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
  private final BBqlFunction expr;
  private final String name;
  private final ExprEngine engine;
  private final Context cx;
}
