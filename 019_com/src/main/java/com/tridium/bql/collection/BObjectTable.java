/*
 * Two paths read the inner table: cursor() opens a fresh inner cursor each time and streams its
 * rows, while get and size go through load, which reads every row once into list and is never
 * redone. load also narrows baseType to a common supertype of all loaded objects, which getColumns
 * uses when no ColumnList was passed in.
 */
package com.tridium.bql.collection;

import java.util.ArrayList;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BIRandomAccessTable;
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
 *  BObjectTable wraps a BITable of objects.  Cursors navigate the inner
 *  table forward; random access by index loads all rows of the inner
 *  table first.  Unless columns are given, they are derived from the
 *  common base type of the loaded objects.
 */
@NiagaraType
public class BObjectTable extends BObject implements BIRandomAccessTable<BIObject>
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
   
/**
 * @return TYPE
 */
@Override
public Type getType() { return TYPE; }

/**
 * The type id.
*/
public static final Type TYPE = Sys.loadType(BObjectTable.class);
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
   
/**
 * Public constructor
 */
 
public BObjectTable(ColumnList columns, BITable<? extends BIObject> inner)
{
  this.columns = columns;
  this.inner = inner;
}

public BObjectTable(BITable<? extends BIObject> inner)
{
  this(null, inner);
}

  /**
   * Forward navigation over the inner table.
   */
  @Override
  public TableCursor<BIObject> cursor()
  {
    return new ObjectTableCursor(this, this.inner.cursor());
  }
  
  /**
   * Random access, which loads all rows of the inner table first.
   */
  @Override
  public Row<BIObject> get(int row)
  {
    load();
    // The loaded row's object is rewrapped so its cells are read through this table's columns.
    return new BqlRow<>(this, list.get(row).rowObject());
  }
  
  @Override
  public int size()
  {
    load();
    return list.size();
  }
  
  @Override
  public ColumnList getColumns()
  {
    if (columns == null)
    {
      load();
      // Building default columns forces a full load, even when only a cursor will be used.
      columns = new TypeColumnList(baseType, null);
    }
    return columns;
  }

  @Override
  public BFacets getTableFacets() { return BFacets.NULL; }

//////////////////////////////////////////////////////////////////////////
//Implementation
//////////////////////////////////////////////////////////////////////////

  private void load()
  {
    if (list != null) return;
    list = new ArrayList<>(16);
    baseType = null;
    
    // The load cursor is closed by try-with-resources even if the BObject cast fails.
    try (TableCursor<?> c = this.inner.cursor())
    {
      while (c.next()) 
      {
        BObject o = (BObject)c.get();
        updateType(o.getType());
        list.add(c.row());
      }
    }
    
    // With an empty inner table baseType stays null and falls back to BObject.TYPE.
    if (baseType == null)  baseType = BObject.TYPE;
  }
  
  private void updateType(Type newType)
  {
    if (baseType == null) 
    { 
      baseType = newType; 
      return; 
    }
    
    if (this.baseType == newType) return;

    // Walks baseType up its supertype chain until newType is an instance of it, stopping at
    // BObject.TYPE. Example: with B and C both extending A, loading B then C moves baseType from B
    // to A.
    while (this.baseType != BObject.TYPE)
    {
      if (newType.is(this.baseType)) break;
      this.baseType = this.baseType.getSuperType();
    }
  }
  
  private static class ObjectTableCursor extends AbstractTableCursor<BIObject>
  {
    public ObjectTableCursor(BITable<BIObject> table, TableCursor<? extends BIObject> inner) { super(table); this.inner = inner; }
    
    @Override
    public Context getContext() { return inner.getContext(); }
    
    @Override
    public boolean advanceCursor() { return inner.next(); } 
    
    @Override
    public Row<BIObject> row()
    {
      // Rows are bound to this outer table, not the inner one, so cells resolve against this
      // table's columns.
      return new BqlRow<>(getTable(), inner.get());
    }
    
    @Override
    protected void closeCursor() { inner.close(); }
    
    final TableCursor<?> inner;
  }
  
  private ColumnList           columns;
  private final BITable<? extends BIObject> inner;
  private ArrayList<Row<? extends BIObject>> list;
  private Type baseType;
}
