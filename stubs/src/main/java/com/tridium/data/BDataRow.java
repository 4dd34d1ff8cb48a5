// Stand-in for the host framework's data module (absent): one row of a projected table, its cells by column.
package com.tridium.data;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.collection.Column;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataRow
  extends BObject
{
  public BDataRow() {}

  public void set(Column column, BIObject value) { cells.put(column.getName(), value); }

  /** The cell of the column, null when the row has none. */
  public BIObject cell(Column column) { return cells.get(column.getName()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRow.class);

  private final Map<String, BIObject> cells = new LinkedHashMap<>();
}
