// Stand-in for the host framework's table interface (module absent): a source of rows read through a cursor, described by columns.
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BITable<T extends BIObject>
  extends BInterface
{
  Type TYPE = Sys.loadType(BITable.class);

  /** A new cursor over the rows, before the first row. */
  TableCursor<T> cursor();

  ColumnList getColumns();

  default BFacets getTableFacets() { return BFacets.NULL; }
}
