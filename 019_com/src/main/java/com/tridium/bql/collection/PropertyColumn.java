package com.tridium.bql.collection;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * PropertyColumn is a column whose values are read from a Property of the row object.
 */
public class PropertyColumn extends BqlColumn
{
  public PropertyColumn(BComplex parent, Property prop)
  {
    // The parent is used only for display names; the values come from the row object.
    this.parent = parent;
    this.prop = prop;
  }
  
  public PropertyColumn(Property prop)
  {
    this(null, prop);
  }

  /**
   * Get the Property for this column.
   */
  public Property getProperty()
  {
    return this.prop;
  }
  
  /**
   * Get the column name.  By convention column names
   * are same as the property name.
   */
  public String getName()
  {
    return prop.getName();
  }
  
  /**
   * Get the column's display name.
   */
  public String getDisplayName(Context cx)
  {
    // Without a parent, the property's default display name is used.
    if (parent == null)
    {
      return prop.getDefaultDisplayName(cx);
    }
    else
    {
      return parent.getDisplayName(prop, cx);
    }
  }

  /**
   * Get the column type (same as property type)
   */ 
  public Type getType()
  {
    return prop.getType();
  }
  
  /**
   * Get the default Flags for a given column
   */
  public int getFlags()
  {
    return prop.getDefaultFlags();
  }
  
  /**
   * Get the default Facets for the column
   */
  public BFacets getFacets()
  {
    return prop.getFacets();
  }
  
  /**
   * Get an object by slot.
   */
  public BObject get(BObject row)
  {
    // The row must be a BComplex that has this property.
    return ((BComplex)row).get(prop);
  }
  
  /**
   * Get a string from this specific property
   */
  public String getString(BObject row)
  {
    // When the type access is 6 the string is read directly; otherwise the value is formatted with
    // the row's slot facets.
    if (prop.getTypeAccess() == 6) return ((BComplex)row).getString(prop);
    else return ((BComplex)row).get(prop).toString(getFacets(row));
  }
  
  /**
   * Get a float by slot.
   */
  public float getFloat(BObject row)
  {
    return ((BComplex)row).getFloat(prop);
  }
  
  /**
   * Get a double by slot.
   */
  public double getDouble(BObject row)
  {
    return ((BComplex)row).getDouble(prop);
  }
  
  /**
   * Get a boolean by slot.
   */
  public boolean getBoolean(BObject row)
  {
    return ((BComplex)row).getBoolean(prop);
  }
  
  /**
   * Get an integer by slot.
   */
  public int getInt(BObject row)
  {
    return ((BComplex)row).getInt(prop);
  }
  
  /**
   * Get a long by slot.
   */
  public long getLong(BObject row)
  {
    return ((BComplex)row).getLong(prop);
  }

  public int getFlags(BObject row)
  {
    return ((BComplex)row).getFlags(prop);
  }

  public BFacets getFacets(BObject row)
  {
    return ((BComplex)row).getSlotFacets(prop);
  }

  
  private Property prop;
  private BComplex parent;
}
