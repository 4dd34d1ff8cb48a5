/*
 * Reads every element of a cursor into a list at construction and keeps that cursor's context,
 * then serves the elements by index, as arrays, as a table, or through new ObjectListCursor
 * instances that each walk the same list from the start.
 */
package com.tridium.bql.collection;

import com.tridium.collection.BListTable;

import java.util.ArrayList;

import javax.baja.collection.BITable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Wraps a list of BObject (or BIObject) read from a cursor.
 */
@NiagaraType
public class BObjectList  extends BObject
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
 *
 * @see com.tridium.bql.collection.BObjectList
 */
public static final Type TYPE = Sys.loadType(BObjectList.class);
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
   
/**
 * Public constructor
 */
public BObjectList(Cursor<? extends BIObject> c)
{
  // The context is captured before draining so every spawned cursor reports it.
  this.context = c.getContext();
  this.list = new ArrayList<>(EST_CAPACITY);
  while(c.next()) this.list.add(c.get());
}

  /**
   *  Spawn an IterableCursor over the list.
   */
  public Cursor<? extends BIObject> cursor() { return new ObjectListCursor(list, context); }

  public int size() { return list.size(); }

  public BObject get(int index) { return (BObject) list.get(index); }

  /**
   * Returns a new array; the zero-length argument only fixes the element type.
   */
  public BObject[] list() { return list.toArray(new BObject[0]); }

  public BObject[] list(BObject[] in) { return list.toArray(in); }

  /**
   *  Utility to convert to a table.
   */
  public BITable<? extends BIObject> toTable() { return new BObjectTable(new BListTable(list)); }

  private static class ObjectListCursor implements IterableCursor<BIObject>
  {
    public ObjectListCursor(ArrayList<? extends BIObject> list, Context cx) 
    { 
      this.list = list; 
      this.context = cx; 
      this.index = IS_BEFORE_FIRST;
    }
      
    @Override
    public Context getContext() { return context; }
      
    @Override
    public boolean next()
    {
      int size = list.size();
      // Once index reaches size, next keeps returning false; with two elements successive calls
      // give true, true, false, false.
      if (this.index == size) return false;
      this.index++;
      return this.index != size;
    }

    /**
     * Valid only after next returned true; before the first next or after the end, index is -1 or
     * size and ArrayList throws IndexOutOfBoundsException.
     */
    @Override
    public BIObject get() { return list.get(this.index); }

    /**
     * Moving index to the end makes every later next return false.
     */
    @Override
    public void close() { this.index = list.size(); }

    private int index;
    private final ArrayList<? extends BIObject> list;
    private final Context context;
  }

  private final Context context;
  private final ArrayList<BIObject> list;
  
  static final int EST_CAPACITY       = 16; // for starting capacity on array lists
  
  static final int IS_BEFORE_FIRST    = -1;
}
