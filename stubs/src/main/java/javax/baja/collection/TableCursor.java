// Stand-in for the host framework's forward cursor over a table's rows (module absent).
package javax.baja.collection;

import javax.baja.sys.BIObject;
import javax.baja.sys.IterableCursor;

public interface TableCursor<T extends BIObject>
  extends IterableCursor<T>
{
  BITable<T> getTable();

  /** The current row. */
  Row<T> row();

  /** The cell of the current row in the column. */
  default BIObject cell(Column column) { return row().cell(column); }

  void close();
}
