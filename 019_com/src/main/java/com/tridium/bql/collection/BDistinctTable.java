/*
 * Filters an inner table to rows whose projected column values form a combination not seen before,
 * reading the inner table lazily through one cursor opened in the constructor. Indexed lookups and
 * every DistinctCursor go through getDistinct, which caches accepted rows in distinctObjs and
 * reads the shared inner cursor only for indexes beyond the cache. isDistinct records seen
 * combinations as nested HashMaps, one level per projection column.
 */
package com.tridium.bql.collection;

import com.tridium.bql.BSelect;
import com.tridium.bql.util.BqlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BProjectionColumn;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDistinctTable represents a subset of records from a source table.
 * In this restricted form, only include records which represent unique
 * combinations of values from the select clauses.
 */
@NiagaraType
public class BDistinctTable<T extends BIObject> extends BObject implements BITable<T>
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
public static final Type TYPE = Sys.loadType(BDistinctTable.class);
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
      
/**
 * Public constructor
 */
public BDistinctTable(BITable<T> inner, BSelect query, Context cx)
{
  this.inner = inner;
  // Shared by all lookups and cursors, so a later cursor replays cached rows instead of rereading
  // the inner table.
  this.innerCursor = inner.cursor();
  this.query = query;
  this.projCols = query.getProjection().getProjectionColumns();
  Context cursorCx = innerCursor != null ? innerCursor.getContext() : null;
  // The merged context is used to evaluate the projection expressions and is what every
  // DistinctCursor reports.
  this.cx = BqlUtil.mergeCursorContextFacets(cx, cursorCx);
}

////////////////////////////////////////////////////////////////
// Model Method
////////////////////////////////////////////////////////////////

  public BObject get(int row)
  {
    return (BObject) getDistinct(row);
  }

  public TableCursor<T> cursor()
  {
    return new DistinctCursor(this);
  }

  public ColumnList getColumns()
  {
    return inner.getColumns();
  }
  
  public BObject get(int row, Column col)
  {
    // col must be a BqlColumn; reading the cell may pull more rows from the inner cursor.
    return ((BqlColumn)col).get((BObject) getDistinct(row));
  }
  
  public int getFlags(int row, Column col)
  {
    return ((BqlColumn)col).getFlags((BObject) getDistinct(row));
  }

  public BFacets getFacets(int row, Column col)
  {
    return ((BqlColumn)col).getFacets((BObject) getDistinct(row));
  }

  public BFacets getTableFacets() { return inner.getTableFacets(); }

  class DistinctCursor extends AbstractTableCursor<T>
  {
    DistinctCursor(BDistinctTable<T> dt)
    { 
      super(dt); 
    }

    public Context getContext() { return cx; }      
    
    /**
     * Return next row in table or false if at end row.
     */
    public boolean advanceCursor() 
    {
      // row is per cursor and starts at -1, so the first advance asks for index 0.
      row++;
      // getDistinct throws once the inner cursor has no further distinct rows
      try
      { 
        return getDistinct(row) != null;
      }
      catch(IndexOutOfBoundsException e)
      {
        return false;
      }
    }
    
    public Row<T> row()
    { 
      return new BqlRow<>(BDistinctTable.this, getDistinct(row));
    }
    
    protected void closeCursor()
    { 
      // Closes the shared inner cursor, unless exhaustion already closed it.
      if (!finished) innerCursor.close();
    }

    private int row = -1;
  }
  
  private T getDistinct(int row)
  {
    if (row < distinctObjs.size()) return distinctObjs.get(row);
    
    while (!finished && innerCursor.next())
    {
      T o = innerCursor.get();
      if (isDistinct(o))
      {
        distinctObjs.add(o);
        // Returns once the cache holds row + 1 entries; asking for row 5 with 2 cached keeps
        // reading until 4 more distinct rows are added.
        if (row < distinctObjs.size()) return o;
      }
    }

    // end of the line
    if (!finished) innerCursor.close();
    finished = true;
    // After exhaustion the seen-value tree is dropped, and any index past the cache throws at once
    // because the loop is skipped.
    map = null;

    throw new IndexOutOfBoundsException("row = " + row);
  }
  
  private boolean isDistinct(T o)
  {
    HashMap currentMap = map;
    boolean isDistinct = false;
    // Example with columns (a, b): rows (1,2), (1,3), (1,2) give true, true, false, since only the
    // third finds every value already present; with no projection columns nothing is distinct.
    for (int c=0; c<projCols.length; c++)
    {
      BObject colVal = query.getExprEngine().evaluate(projCols[c].getColumnExpression(), (BObject) o, cx);
      if (currentMap.containsKey(colVal))
      {
        currentMap = (HashMap)currentMap.get(colVal);
      }
      else
      {
        HashMap newMap = new HashMap(5);
        currentMap.put(colVal, newMap);
        currentMap = newMap;
        isDistinct = true;
      }
    }
    
    return isDistinct;
  }

  
  protected final BITable<T>    inner;
  protected final BSelect       query;
  protected final Context       cx;
  private final TableCursor<T>  innerCursor;
  private ArrayList<T>          distinctObjs  = new ArrayList<>();
  private HashMap<BObject, HashMap>    map           = new HashMap<>(31);
  private BProjectionColumn[]   projCols;
  private boolean               finished;
}
