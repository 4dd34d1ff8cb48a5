// Stand-in for the host framework's slot cursor that skips what a context may not read (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

public final class AccessSlotCursor
{
  private AccessSlotCursor() {}

  /** The readable property cursor of a complex; the stand-in grants every read. */
  public static SlotCursor<Property> make(Context cx, BComplex complex)
  {
    return complex.getProperties();
  }

  /** The slots of the cursor that the context may read; the stand-in grants every read. */
  public static SlotCursor<javax.baja.sys.Slot> make(SlotCursor<javax.baja.sys.Slot> cursor, Context cx)
  {
    return cursor;
  }
}
