package com.tridium.bql;

import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

/**
 * A Projection turns the rows of a table into the columns a query selects.
 */
public interface Projection
{
  /**
   * Get the table that shows the inner table through this projection.
   */
  BITable<? extends BIObject> getTable(BITable<? extends BIObject> table, Context cx);
}
