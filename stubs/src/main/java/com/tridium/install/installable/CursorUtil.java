// Stand-in for the host framework's installer helpers that 031_tridium does not hold: CursorUtil, a cursor over an array.
package com.tridium.install.installable;

public class CursorUtil
{
  /** A cursor over the objects, in order. */
  public static javax.baja.sys.Cursor<Object> cursor(Object[] objects, Object cx)
  {
    return new javax.baja.sys.Cursor<Object>()
    {
      public boolean next() { return ++index < objects.length; }
      public Object get() { return objects[index]; }
      private int index = -1;
    };
  }
}
