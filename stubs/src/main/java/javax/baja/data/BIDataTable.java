// Stand-in for the host framework's table of data values (the framework core is absent): rows read through a cursor, described by columns; every table (BITable) is one, as the parts cast query results to it.
package javax.baja.data;

import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataTable<T extends BIObject>
  extends BInterface
{
  Type TYPE = Sys.loadType(BIDataTable.class);

  /** A new cursor over the rows, before the first row. */
  TableCursor<T> cursor();

  ColumnList getColumns();

  default BFacets getTableFacets() { return BFacets.NULL; }
}
