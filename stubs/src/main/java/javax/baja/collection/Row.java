// Stand-in for the host framework's table row: the row object and its cells (module absent).
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;

public interface Row<T extends BIObject>
{
  BITable<T> getTable();

  T rowObject();

  BIObject cell(Column column);

  default int getCellFlags(Column column) { return column.getFlags(); }

  BFacets getCellFacets(Column column);

  /** A copy that stays valid after the cursor moves on. */
  Row<T> safeCopy();
}
