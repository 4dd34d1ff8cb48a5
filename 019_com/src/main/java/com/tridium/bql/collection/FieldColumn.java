/*
 * Reads each cell by calling the ScriptField on the row object with the context given at
 * construction, converting the result to a BObject for get or to a Java value for the typed
 * getters. The column type is converted from the field's script type once, in the constructor.
 * Every getter catches exceptions, prints the stack trace and returns a default instead of
 * throwing.
 */
package com.tridium.bql.collection;

import com.tridium.bql.util.BqlUtil;
import com.tridium.script.ScriptField;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * FieldColumn is a column whose values are read through a ScriptField.
 */
public class FieldColumn extends BqlColumn
{
  public FieldColumn(ScriptField field, Context cx)
  { 
    this.field = field;
    this.cx = cx;
    this.columnType = BqlUtil.toType(field.scriptType());
  }
 
  /**
   * Get the field's name.
   */
  public String getName()
  {
    return field.scriptName();
  }
  
  /**
   * Get the field's display name.
   */
  public String getDisplayName(Context cx)
  {
    return field.scriptDisplayName(null, cx);
  }

  /**
   * Get the column type (converted from the field's script type)
   */ 
  public Type getType()
  {
    return columnType;
  }
    
  /**
   * Get the field value of the row object.
   */
  public BObject get(BObject row)
  {
    try { return BqlUtil.toBObject(field.scriptGet(row, cx)); }
    catch(Exception e)
    {
      System.out.println("field name = " + field.scriptName());
      e.printStackTrace();
      return null;
    }
  }

  public float getFloat(BObject row)
  { 
    try 
    { 
      Object o = field.scriptGet(row, cx);
      // Accepts a boxed Float or a BFloat; any other type fails the cast and the catch returns
      // 0.0F, as does a null value through the null dereference.
      if (o instanceof Float) return ((Float)o).floatValue();
      else return ((BFloat)o).getFloat();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return 0.0F;
    }
  }
  
  public double getDouble(BObject row)
  { 
    try 
    { 
      Object o = field.scriptGet(row, cx);
      if (o instanceof Double) return ((Double)o).doubleValue();
      else return ((BDouble)o).getDouble();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return 0.0;
    }
  }
  
  public String getString(BObject row)
  { 
    try 
    { 
      Object o = field.scriptGet(row, cx);
      // A null field value gives the text null, whereas an exception gives a null reference.
      if (o == null) return "null";
      if (o instanceof String) return (String)o;
      if (o instanceof BString) return ((BString)o).getString();
      else
      {
        // Values other than String and BString fall back to their toString.
        return o.toString();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  public boolean getBoolean(BObject row)
  { 
    try 
    { 
      Object o = field.scriptGet(row, cx);
      if (o instanceof Boolean) return ((Boolean)o).booleanValue();
      else return ((BBoolean)o).getBoolean();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  public int getInt(BObject row)
  {
    try 
    { 
      Object o = field.scriptGet(row, cx);
      // The int and long getters accept only their exact boxed or Baja type; an Integer field read
      // through getLong fails the cast and returns 0.
      if (o instanceof Integer) return ((Integer)o).intValue();
      else return ((BInteger)o).getInt();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return 0;
    }
  }
  
  public long getLong(BObject row)
  {
    try 
    { 
      Object o = field.scriptGet(row, cx);
      if (o instanceof Long) return ((Long)o).longValue();
      else return ((BLong)o).getLong();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * Same defaults as BqlColumn, so flags and facets never vary by row.
   */
  public int getFlags(BObject row)
  {
    return 0;
  }
 
  public BFacets getFacets(BObject row)
  {
    return BFacets.NULL;
  }
  
  private Context cx;
  private ScriptField field;
  private Type columnType;
}
