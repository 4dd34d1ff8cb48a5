// Stand-in for the host framework's compiled query interface (module absent): runs to a table.
package com.tridium.query;

import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BICompiledQuery
  extends BInterface
{
  Type TYPE = Sys.loadType(BICompiledQuery.class);

  BITable<? extends BIObject> execute();

  BITable<? extends BIObject> execute(Context cx);
}
