/*
 * Limits iteration of an inner table to its first limit rows, each TopCursor counting rows itself
 * over its own inner cursor; columns, facets and the rows returned come straight from the inner
 * table.
 */
package com.tridium.bql.collection;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTopTable represents a subset of records from a source table.
 */
@NiagaraType
public class BTopTable<T extends BIObject> extends BObject implements BITable<T>
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
   
/**
 * @return TYPE
 */
public Type getType() { return TYPE; }

/**
 * The type id.
 */
public static final Type TYPE = Sys.loadType(BTopTable.class);
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
   
/**
 * Public constructor
 */
public BTopTable(BITable<T> inner, long limit)
{
  this.inner = inner;
  this.limit = limit;
}

  public TableCursor<T> cursor()
  {
    return new TopCursor(this);
  }

  public ColumnList getColumns() { return inner.getColumns(); }
  public BFacets getTableFacets() { return inner.getTableFacets(); }

  /**
   * TopCursor yields at most limit rows of the inner table.
   */
  class TopCursor extends AbstractTableCursor<T>
  {
    public TopCursor(BTopTable<T> top) 
    { 
      super(top); 
      // Opening the inner cursor per TopCursor lets several cursors run independently.
      this.innerCursor = top.inner.cursor();
      this.row = -1;
    }
    
    public Context getContext() { return innerCursor.getContext(); }
    
    /**
     * Return next row in table or false if at end row.
     */
    public boolean advanceCursor() 
    { 
      // row stops at limit so it never grows past it, and && keeps the inner cursor from advancing
      // once the limit is hit. With limit 2 the calls return the inner result twice, then false;
      // with limit 0 or less the first call returns false.
      if (row < limit) row++;
      return row < limit && innerCursor.next();  
    }

    /**
     * The Row returned is the inner cursor's own row, unchanged.
     */
    public Row<T> row() { if (row >= limit) throw new IndexOutOfBoundsException("index = " + row);  return innerCursor.row(); }

    protected void closeCursor() { innerCursor.close(); } 

    final TableCursor<T> innerCursor;
    int row;
  }

  
  protected final BITable<T> inner;
  protected final long limit;
}
