// Stand-in for the host framework's table that also reads rows by index (module absent).
package javax.baja.collection;

import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIRandomAccessTable<T extends BIObject>
  extends BITable<T>
{
  Type TYPE = Sys.loadType(BIRandomAccessTable.class);

  Row<T> get(int index);

  int size();

  /** A copy of the table with its rows ordered by a column. */
  default BIRandomAccessTable<T> sort(Column column, boolean ascending) { return Tables.sort(this, column, ascending); }
}
