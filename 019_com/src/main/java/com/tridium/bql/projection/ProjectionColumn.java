package com.tridium.bql.projection;

import javax.baja.collection.Column;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.util.BFormat;

/**
 * ProjectionColumn is the base for implementing a column that
 * is part of a projection.  It provides default/negotiated
 * implementations for the Column API.
 */
public abstract class ProjectionColumn
  implements Column
{
  protected ProjectionColumn(String displayName)
  {
    this.displayName = displayName;
  }

  public final String getDisplayName(Context cx)
  {
    // An empty or null display name falls back to the subclass default; otherwise it is expanded
    // as a BFormat pattern in the given context.
    if (displayName == null || displayName.isEmpty())
      return getDefaultDisplayName(cx);
    else
      return BFormat.format(displayName, null, cx);
  }

  /**
   * Default implementation of Column.getDisplayName(cx) to be
   * implemented by subclasses.
   */
  public abstract String getDefaultDisplayName(Context cx);

  /**
   * Override ProjectionColumn.getProjectionCell to get the
   * cell value of this column for the current row.
   */
  public abstract BIObject getProjectionCell(ProjectionTableCursor.ProjectionRow<? extends BIObject> row);

  /**
   * Override ProjectionColumn.getProjectionFlags to get the
   * cell flags of this column for the current row.
   */
  public int getProjectionFlags(ProjectionTableCursor.ProjectionRow<? extends BIObject> row)
  {
    // do default impl
    return 0;
  }

  /**
   * Override ProjectionColumn.getProjectionFacets to get the
   * cell facets of this column for the current row.
   */
  public BFacets getProjectionFacets(ProjectionTableCursor.ProjectionRow<? extends BIObject> row)
  {
    // do default impl
    return BFacets.NULL;
  }

  public String toString()
  {
    return getName() + ':' + getType().getTypeSpec();
  }

  private final String displayName;
}
