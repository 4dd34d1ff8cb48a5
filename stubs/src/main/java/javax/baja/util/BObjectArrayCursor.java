// Stand-in for the host framework's cursor over an array of objects (the framework core is absent).
package javax.baja.util;

import javax.baja.collection.AbstractCursor;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class BObjectArrayCursor<T extends BObject>
  extends AbstractCursor<T>
{
  public BObjectArrayCursor(T[] objects, Context cx)
  {
    this.objects = objects;
    this.cx = cx;
  }

  protected boolean advanceCursor() { return ++index < objects.length; }

  protected T doGet() { return objects[index]; }

  public Context getContext() { return cx; }

  private final T[] objects;
  private final Context cx;
  private int index = -1;
}
