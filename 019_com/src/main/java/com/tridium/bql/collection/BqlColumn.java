package com.tridium.bql.collection;

import javax.baja.collection.Column;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

/**
 * BqlColumn represents a single column of data.  Unlike a column in
 * a traditional model, a BqlColumn assume that rows are all of the
 * same type and the actual values are a property of the row.  Therefore
 * only a single instance of the column is required to represent the
 * entire table of data.
 */
public abstract class BqlColumn implements Column
{
////////////////////////////////////////////////////////////////
// BqlColumn
////////////////////////////////////////////////////////////////

  /**
   * Flags are not implemented by default.
   */
  public int getFlags() { return 0; }
  
  /**
   * Facets are not implemented by default.
   */
  public BFacets getFacets() { return BFacets.NULL; }

  
  /**
   * Get the cell value for the specified row object.
   */
  public abstract BObject get(BObject row);

  /**
   * Optional easy escape from big-hammer get for double
   */
  public double getDouble(BObject row)
  {
    // Subclasses that can return a double directly override this; without an override, callers
    // must use get().
    throw new ClassCastException();
  }
  /**
   * Optional easy escape from big-hammer get for float
   */
  public float getFloat(BObject row)
  {
    throw new ClassCastException();
  }

  /**
   * Optional easy escape from big-hammer get for String
   */
  public String getString(BObject row)
  {
    throw new ClassCastException();
  }

  /**
   * Optional easy escape from big-hammer get for boolean
   */
  public boolean getBoolean(BObject row)
  {
    throw new ClassCastException();
  }

  /**
   * Optional easy escape from big-hammer get for int
   */
  public int getInt(BObject row)
  {
    throw new ClassCastException();
  }

  /**
   * Optional easy escape from big-hammer get for long
   */
  public long getLong(BObject row)
  {
    throw new ClassCastException();
  }

  /**
   * Get the cell flags for the specified row object.  
   * Return 0 by default.
   */
  public int getFlags(BObject row)
  {
    return 0;
  }

  /**
   * Get the cell facets for the specified row object.  
   * Return BFacets.NULL by default.
   */
  public BFacets getFacets(BObject row)
  {
    return BFacets.NULL;
  }
  
  /**
   * Text form is "name,type".
   */
  public String toString() { return getName() + ',' + getType(); }

}
