/*
 * Finds the ScriptFields for an object and delegates field lookups and listings to it. For a
 * BObject, the table is stored on its NType and created on first use. Other objects are cached per
 * Java class.
 */
package com.tridium.script;

import com.tridium.sys.schema.NType;

import java.util.HashMap;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

public class ScriptUtil
{
  public static ScriptField getField(Object o, String name)
  {
    ScriptFields fields = getFields(o);
    ScriptField field = fields.getField(o, name);
    return field;
  }

  public static ScriptField[] scriptFields(Object o)
  {
    return scriptFields(o, false);
  }

  public static ScriptField[] scriptFields(Object o, boolean operatorOnlyFields)
  {
    ScriptFields fields = getFields(o);
    return fields.getFields(o, operatorOnlyFields);
  }

  private static ScriptFields getFields(Object o)
  {
    ScriptFields fields = null;
    if (o instanceof BObject)
    {
      NType type = (NType)((BObject)o).getType();
      fields = (ScriptFields)type.getFields();
      if (fields == null)
      {
        // BComplex is tested first, so its properties are merged in. A BFacets gets one field per
        // key without introspection.
        if (o instanceof BComplex)
          fields = new ComplexScriptFields(o.getClass());
        else if (o instanceof BFacets)
          fields = new FacetsScriptFields();
        else
          fields = new ScriptFields(o.getClass());
        type.setFields(fields);
      }
    }
    else
    {
      // A null object reaches this branch and fails with NullPointerException on getClass.
      fields = nonBCache.get(o.getClass());
      if (fields == null)
      {
        fields = new ScriptFields(o.getClass());
        nonBCache.put(o.getClass(), fields);
      }
    }
    return fields;
  }

  private static HashMap<Class<?>, ScriptFields> nonBCache = new HashMap<Class<?>, ScriptFields>();
}
