// Stand-in for the host framework's base table cursor: subclasses advance and give rows, the base keeps the closed state (module absent).
package javax.baja.collection;

import javax.baja.sys.BIObject;

public abstract class AbstractTableCursor<T extends BIObject>
  implements TableCursor<T>
{
  protected AbstractTableCursor(BITable<T> table)
  {
    this.table = table;
  }

  public BITable<T> getTable() { return table; }

  public final boolean next()
  {
    return !closed && advanceCursor();
  }

  public T get() { return row().rowObject(); }

  public final void close()
  {
    if (closed) return;
    closed = true;
    closeCursor();
  }

  /** Moves to the next row; false at the end. */
  protected abstract boolean advanceCursor();

  protected void closeCursor() {}

  private final BITable<T> table;
  private boolean closed;
}
