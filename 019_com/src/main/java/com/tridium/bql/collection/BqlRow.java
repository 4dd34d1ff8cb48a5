package com.tridium.bql.collection;

import javax.baja.collection.AbstractRow;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.Row;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;

/**
 * BqlRow is the Row implementation whose cells are read through BqlColumns.
 */
public class BqlRow<T extends BIObject> extends AbstractRow<T>
{

/**
 * Constructor.
 */
public BqlRow(BITable<T> table, T rowObject)
{
  // The row object must be a BObject, since cells are read by casting it.
  super(table, rowObject);
}

/**
 * Get the value in the specified Column.
 */
public BIObject cell(Column column)
{
  // The column must be a BqlColumn; any other Column fails with a ClassCastException.
  return ((BqlColumn)column).get((BObject)rowObject());
}

/**
 * Get the flags in the specified Column.
 */
public int getCellFlags(Column column)
{
  return ((BqlColumn)column).getFlags((BObject)rowObject());
}

/**
 * Get the facets in the specified Column.
 */
public BFacets getCellFacets(Column column)
{
  return ((BqlColumn)column).getFacets((BObject)rowObject());
}

/**
 * Get a safe copy of the Row.
 */
public Row<T> safeCopy()
{
  // The copy holds the same row object and table; only the row wrapper is new.
  return new BqlRow<>(getTable(), rowObject());
}

}
