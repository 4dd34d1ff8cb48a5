package com.tridium.bql.collection;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.sys.BajaRuntimeException;

public class BqlColumnList implements ColumnList
{
/**
 * Construct an initially empty ColumnList.
 */
public BqlColumnList()
{
  list = new ArrayList<>(5);
  table = new HashMap<>();
}

/**
 * Construct one that with a single column
 */
public BqlColumnList(Column column)
{
  this();
  addColumn(column);
}

/**
 * Construct one that uses an array of columns.
 */
public BqlColumnList(Column[] columns)
{
  list = new ArrayList<>(columns.length);
  table = new HashMap<>();
  for(int i=0; i<columns.length; ++i)
  {
    addColumn(columns[i]);
  }
}

/**
 * Adds a column to the column list.
 * @param column the column to add
 */
public void addColumn(Column column)
{
  list.add(column);
  table.put(column.getName(), column);
  // The map keeps one entry per name, so a repeated name makes the map smaller than the list. The
  // column stays in the list even though the exception is thrown.
  if (list.size() != table.size()) throw new BajaRuntimeException("Duplicate column: " + column.getName());
}

/**
 * Get the number of columns.
 */
public int size()
{ 
  return list.size();
}

/**
 * Get a column by its 0 based index.
 */
public Column get(int index)
{ 
  return list.get(index); 
}

/**
 * Get a column by its name.
 */
public Column get(String name)
{
  // Returns null for an unknown name; indexOf returns -1 instead.
  return table.get(name);
}

/**
 * Get the Index of a Column in the list.
 */
public int indexOf(String name)
{
  int count = list.size();
  for(int i=0; i<count; ++i) if (list.get(i).getName().equals(name)) return i;
  return -1;
}

/**
 * Get the array of columns
 */
public Column[] list()
{
  return list.toArray(new Column[0]);
}


private ArrayList<Column> list;
private HashMap<String, Column> table;
}
