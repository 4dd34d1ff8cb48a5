// Stand-in for the host framework's type schema (the framework core is absent): the type of a complex, with its frozen slots.
package com.tridium.sys.schema;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Slot;
import javax.baja.sys.Type;

public class ComplexType
  extends Type
{
  public ComplexType(Class<?> cls, String moduleName, String typeName)
  {
    super(cls, moduleName, typeName);
  }

  /** The frozen slots of the type that are schema slots. */
  public NSlot[] getFrozenSlots()
  {
    List<NSlot> list = new ArrayList<>();
    for (Slot s : getSlots()) if (s instanceof NSlot) list.add((NSlot)s);
    return list.toArray(new NSlot[0]);
  }
}
