// Stand-in for the host framework's self-contained table of data values (the framework core is absent).
package javax.baja.data;

import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataTable<T extends BIObject>
  extends BITable<T>
{
  Type TYPE = Sys.loadType(BIDataTable.class);
}
