// Stand-in for the host's slot schema helpers (module absent).
package com.tridium.sys.schema;

public final class Utils
{
  private Utils() {}

  /** How a value of the class is passed: 0 boolean, 2 int, 3 long, 4 float, 5 double, 6 String, 7 object. */
  public static int getTypeAccess(Class<?> cls)
  {
    if (cls == boolean.class) return 0;
    if (cls == int.class) return 2;
    if (cls == long.class) return 3;
    if (cls == float.class) return 4;
    if (cls == double.class) return 5;
    if (cls == String.class) return 6;
    return 7;
  }
}
