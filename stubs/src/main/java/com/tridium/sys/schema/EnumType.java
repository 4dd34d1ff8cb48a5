// Stand-in for the host framework's type schema (the framework core is absent): the type of a frozen enum, with its range.
package com.tridium.sys.schema;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class EnumType
  extends Type
{
  public EnumType(Class<?> cls, String moduleName, String typeName)
  {
    super(cls, moduleName, typeName);
  }

  public int[] getOrdinals() { return range().getOrdinals(); }
  public String getTag(int ordinal) { return range().getTag(ordinal); }
  public String getDisplayTag(int ordinal, Context cx) { return range().getDisplayTag(ordinal, cx); }

  private javax.baja.sys.BEnumRange range() { return ((BFrozenEnum)getInstance()).getRange(); }
}
