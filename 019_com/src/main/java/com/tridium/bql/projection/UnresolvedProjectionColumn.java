package com.tridium.bql.projection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * UnresolvedProjectionColumn is used to indicate a projection column
 * was not resolved.  It uses the underlying column name as its
 * default display name.  It always has a String type.
 */
public class UnresolvedProjectionColumn
  extends ProjectionColumn
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor for UnresolvedProjectionColumn.
   */
  public UnresolvedProjectionColumn(String name, String displayName)
  {
    // The alias, which may be null, is handed to the superclass as the display name.
    super(displayName);
    this.name = name;
  }

////////////////////////////////////////////////////////////////
// Column
////////////////////////////////////////////////////////////////

  /** Get the name of this column */
  @Override
  public String getName()
  {
    return name;
  }

  /**
   * Return the column name.
   */
  @Override
  public String getDefaultDisplayName(Context cx)
  {
    // The display name is the column name, even when an alias was given.
    return name;
  }

  @Override
  public Type getType()
  {
    return BString.TYPE;
  }

  /** Get flags. */
  @Override
  public int getFlags()
  {
    return 0;
  }

  /** Get facets. */
  @Override
  public BFacets getFacets()
  {
    return BFacets.NULL;
  }

  /**
   * Return BString.DEFAULT.
   */
  @Override
  public BIObject getProjectionCell(ProjectionTableCursor.ProjectionRow<? extends BIObject> row)
  {
    // Every row gets the same empty string default, because there is no resolved value to read.
    return BString.DEFAULT;
  }

  @Override
  public String toString()
  {
    // The prefix marks this column apart from resolved ones when printed.
    return "unresolved: " + name;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final String name;
}
