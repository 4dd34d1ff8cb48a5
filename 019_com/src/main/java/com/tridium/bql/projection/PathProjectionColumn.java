/*
 * Projects the value reached by following a path from each row object. The cell and its facets are
 * both evaluated per row from the path, using the context stored at construction. The column-level
 * flags and facets stay empty.
 */
package com.tridium.bql.projection;

import com.tridium.bql.expression.BPath;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * PathProjectionColumn projects a BPath.
 */
public class PathProjectionColumn
    extends ProjectionColumn
{
  ////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////

  public PathProjectionColumn(BPath expr, Type type, String displayName, Context cx)
  {
    // When no explicit name is given, the path's string form becomes the column name.
    this(expr.toString(), expr, type, displayName, cx);
  }

  public PathProjectionColumn(String name, BPath expr, Type type, String displayName, Context cx)
  {
    super(displayName);
    this.name = name;
    this.path = expr;
    this.type = type;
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
    // The header is the path's own display name, computed with a null first argument and the
    // caller's context.
    return path.getPath().getDisplayName(null, cx);
  }

  @Override
  public Type getType()
  {
    return type;
  }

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
    // The row object is cast to BObject for evaluation, so a row holding any other kind of object
    // fails here.
    return path.evaluate((BObject)row.rowObject(), cx);
  }

  @Override
  public BFacets getProjectionFacets(ProjectionTableCursor.ProjectionRow<? extends BIObject> row)
  {
    // Facets are evaluated per row, so a cell's facets can differ between rows while the
    // column-level getFacets stays empty.
    return path.evaluateFacets(row.rowObject(), cx);
  }

  @Override
  public String toString()
  {
    return getName() + ',' + getType();
  }

  ////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////

  private final BPath path;

  private final String name;

  private final Type type;

  private final Context cx;
}
