// Stand-in for the host framework's table interface (module absent): a source of rows read through a cursor, described by columns (the members of BIDataTable).
package javax.baja.collection;

import javax.baja.data.BIDataTable;
import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BITable<T extends BIObject>
  extends BIDataTable<T>
{
  Type TYPE = Sys.loadType(BITable.class);
}
