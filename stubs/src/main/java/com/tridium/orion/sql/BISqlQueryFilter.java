// Stand-in for the Orion database's SQL query filter that 071_orion does not hold: narrows a query of a table before it runs.
package com.tridium.orion.sql;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISqlQueryFilter
{
  Type TYPE = Sys.loadType(BISqlQueryFilter.class);

  /** The query narrowed by the filter. */
  BSqlQuery filter(BSqlQuery query, com.tridium.orion.BOrionDatabase db, javax.baja.sys.Context cx);
}
