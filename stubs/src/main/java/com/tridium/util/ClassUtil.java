// Stand-in for the host framework's class utilities (module absent).
package com.tridium.util;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;

public final class ClassUtil
{
  private ClassUtil() {}

  /** The nearest type that every given type is, or BObject when they share none below it. */
  public static Type getCommonSuperType(Type[] types)
  {
    Type common = types[0];
    for (Type t : types)
      while (common != null && !t.is(common)) common = common.getSuperType();
    return common == null ? BObject.TYPE : common;
  }
}
