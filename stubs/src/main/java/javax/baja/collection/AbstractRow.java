// Stand-in for the host framework's base row that keeps the table and row object (module absent).
package javax.baja.collection;

import javax.baja.sys.BIObject;

public abstract class AbstractRow<T extends BIObject>
  implements Row<T>
{
  protected AbstractRow(BITable<T> table, T rowObject)
  {
    this.table = table;
    this.rowObject = rowObject;
  }

  public BITable<T> getTable() { return table; }

  public T rowObject() { return rowObject; }

  private final BITable<T> table;
  private final T rowObject;
}
