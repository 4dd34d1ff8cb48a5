// Stand-in for the host framework's base cursor (the framework core is absent): subclasses advance and give the current element, the base keeps the closed state.
package javax.baja.collection;

import javax.baja.sys.Context;
import javax.baja.sys.IterableCursor;

public abstract class AbstractCursor<T>
  implements IterableCursor<T>
{
  public final boolean next()
  {
    return !closed && advanceCursor();
  }

  public final T get() { return doGet(); }

  public Context getContext() { return null; }

  public final void close()
  {
    if (closed) return;
    closed = true;
    closeCursor();
  }

  /** Moves to the next element; false at the end. */
  protected abstract boolean advanceCursor();

  protected abstract T doGet();

  protected void closeCursor() {}

  private boolean closed;
}
