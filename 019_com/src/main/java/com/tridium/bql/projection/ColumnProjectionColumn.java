/*
 * Wraps one inner-table column so it appears unchanged in a projection table. Name, type, flags
 * and facets come from the inner column. Each cell, along with its flags and facets, is read from
 * the inner row of the current projection row using that same column.
 */
package com.tridium.bql.projection;

import javax.baja.collection.Column;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * ProjectionColumn delegating to an inner column
 */
public class ColumnProjectionColumn
    extends ProjectionColumn
{
  ///////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////

  public ColumnProjectionColumn(Column inner, String displayName)
  {
    super(displayName);
    this.inner = inner;
  }

  ///////////////////////////////////////////////////////////////
  // Column
  ///////////////////////////////////////////////////////////////

  @Override
  public String getName()
  {
    // The name is taken from the inner column, and projections compare this name to detect
    // duplicate columns.
    return inner.getName();
  }

  @Override
  public String getDefaultDisplayName(Context cx)
  {
    // This is used only when the constructor was given no display name, as when AllProjection
    // passes null.
    return inner.getDisplayName(cx);
  }

  @Override
  public Type getType()
  {
    return inner.getType();
  }

  @Override
  public int getFlags()
  {
    return inner.getFlags();
  }

  @Override
  public BFacets getFacets()
  {
    return inner.getFacets();
  }

  ///////////////////////////////////////////////////////////////
  // ProjectionColumn
  ///////////////////////////////////////////////////////////////

  @Override
  public BIObject getProjectionCell(ProjectionTableCursor.ProjectionRow<? extends BIObject> row)
  {
    // The projection row must wrap a row of the inner table, so that the inner column matches its
    // schema.
    return row.innerRow().cell(inner);
  }

  @Override
  public int getProjectionFlags(ProjectionTableCursor.ProjectionRow<? extends BIObject> row)
  {
    return row.innerRow().getCellFlags(inner);
  }

  @Override
  public BFacets getProjectionFacets(ProjectionTableCursor.ProjectionRow<? extends BIObject> row)
  {
    return row.innerRow().getCellFacets(inner);
  }

  @Override
  public String toString()
  {
    // This reuses the base form of the name, a colon and the type spec, now taken from the inner
    // column's type.
    return getName() + ':' + getType().getTypeSpec();
  }

  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////

  private final Column inner;
}
