/*
 * Exposes a BComplex's current properties as script fields, merged with the Java fields and
 * getters introspected for its class. A property takes precedence, and the introspected map is the
 * fallback.
 */
package com.tridium.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;

public class ComplexScriptFields extends ScriptFields
{

  public ComplexScriptFields(Class<?> cls)
  {
    super(cls);

  }

  public ScriptField getField(Object target, String name)
  {
    BComplex complex = (BComplex)target;
    Property prop = complex.getProperty(name);
    // An escaped name that is no slot's names the slot it unescapes to, e.g. a tag's slot.
    if (prop == null && name.indexOf('$') >= 0) prop = complex.getProperty(SlotPath.unescape(name));
    // If neither the raw nor the unescaped name matches a property, the introspected field of that
    // name is returned, or null.
    if (prop == null) return super.getField(target, name);
    return new PropertyField(prop);
  }

  public ScriptField[] getFields(Object target, boolean operatorOnly)
  {
    BComplex complex = (BComplex)target;

    // The shared introspected map is cloned so that per-target properties never enter it. A
    // property put below replaces a getter of the same name.
    HashMap<String, ScriptField> temp = (HashMap<String, ScriptField>)scriptFields.clone();

    Property[] props = complex.getPropertiesArray();
    for(int i=0; i<props.length; i++)
    {
      temp.put(props[i].getName(), new PropertyField(props[i]));
    }

    if (!operatorOnly)
      return temp.values().toArray(new ScriptField[]{});

    ArrayList<ScriptField> opFields = new ArrayList<ScriptField>(temp.size());
    Iterator<ScriptField> i = temp.values().iterator();
    for(; i.hasNext();)
    {
      ScriptField field = i.next();
      int flags = field.scriptFlags(target);
      if ((flags & 0x100) != 0)
        opFields.add(field);
    }
    return opFields.toArray(new ScriptField[]{});

  }

}
