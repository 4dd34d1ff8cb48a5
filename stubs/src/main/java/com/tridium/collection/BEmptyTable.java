// Stand-in for the host framework's empty table (module absent): no columns and no rows.
package com.tridium.collection;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmptyTable
  extends BObject
  implements BITable<BIObject>
{
  /** A column list with no columns. */
  public static final ColumnList NO_COLUMNS = new ColumnList()
  {
    public int size() { return 0; }
    public Column get(int index) { throw new IndexOutOfBoundsException("index = " + index); }
    public Column get(String name) { return null; }
    public int indexOf(String name) { return -1; }
    public Column[] list() { return new Column[0]; }
  };

  public TableCursor<BIObject> cursor()
  {
    return new AbstractTableCursor<BIObject>(this)
    {
      protected boolean advanceCursor() { return false; }
      public Row<BIObject> row() { throw new IndexOutOfBoundsException("empty table"); }
    };
  }

  public ColumnList getColumns() { return NO_COLUMNS; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmptyTable.class);
}
