// Stand-in for the host framework's iterator over a slot cursor (the framework core is absent): the property values of a class.
package javax.baja.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

public final class SlotCursorIterator
{
  private SlotCursorIterator() {}

  /** The values of the cursor's properties that are of the class, in slot order. */
  public static <T> Iterator<T> iterator(SlotCursor<Property> cursor, Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    while (cursor.next()) if (cls.isInstance(cursor.get())) list.add(cls.cast(cursor.get()));
    return list.iterator();
  }
}
