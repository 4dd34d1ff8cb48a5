/*
 * Derives the columns of a BQL result from a prototype instance of the given type. Each script
 * field of the prototype becomes a PropertyColumn if it is a property, and otherwise a FieldColumn
 * bound to the context. The index-based accessors call load first, which builds an ordered list
 * and a name-to-column table. Name lookup uses that table once loaded; before then it resolves
 * only the one named field, without building the whole list.
 */
package com.tridium.bql.collection;

import com.tridium.script.PropertyField;
import com.tridium.script.ScriptField;
import com.tridium.script.ScriptUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class TypeColumnList implements ColumnList
{
  public TypeColumnList(Type baseType, Context cx)
  {
    this.cx = cx;
    this.prototype = ColumnUtil.makePrototype(baseType);
    this.loaded = false;
  }
 
/////////////////////////////////////////////////////////////////
// ColumnList
/////////////////////////////////////////////////////////////////
  
  public int size()
  {
    load();
    return list.size();
  }
 
  public Column get(int index)
  {
    load();
    return list.get(index);
  }

  public synchronized Column get(String name)
  {
    // Before load has run, each call builds a new column object, so two lookups of one name give
    // distinct instances; afterwards the table's instance is returned.
    if (loaded) return table.get(name);
    ScriptField field = ScriptUtil.getField(prototype, name);
    if (field == null) return null;
    if (field instanceof PropertyField)
      return new PropertyColumn(((PropertyField)field).getProperty());
    else
      return new FieldColumn(field,cx);   
  }

  public int indexOf(String name)
  {
    load();
    int count = list.size();
    for(int i=0; i<count; i++)
      if (list.get(i).getName().equals(name))
        return i;
    // Returns -1 when no column has the name; with duplicate names the first in list order wins
    // here, while the table keeps the last one put.
    return -1;
  }

  public Column[] list()
  {
    load();
    return list.toArray(new Column[0]);
  }

  private synchronized void load()
  {
    list = new ArrayList<>(32);
    table = new HashMap<>();

    ScriptField[] fields = ScriptUtil.scriptFields(prototype);
    int count = fields.length;
    for(int i=0; i<count; ++i)
    {
      ScriptField field = fields[i];
      if (field.isProperty())
      {
        PropertyColumn col = new PropertyColumn(((PropertyField)field).getProperty());
        list.add(col);
        table.put(col.getName(),col);
      }
      else
      {
        FieldColumn col = new FieldColumn(field, cx);
        list.add(col);
        table.put(col.getName(),col);
      }
    }

    this.loaded = true;
  }

  Context cx;
  BObject prototype;
  ArrayList<Column> list;          // list of columns
  HashMap<String,Column> table;    // map of column names to columns
  boolean loaded;                  // have we loaded?
}
