// Stand-in for the host framework's table over a list of objects (module absent): one row per object, no columns.
package com.tridium.collection;

import java.util.List;

import javax.baja.collection.AbstractRow;
import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BListTable
  extends BObject
  implements BITable<BIObject>
{
  public BListTable(List<? extends BIObject> list) { this(list, null); }

  public BListTable(List<? extends BIObject> list, Context cx)
  {
    this.list = list;
    this.cx = cx;
  }

  public TableCursor<BIObject> cursor()
  {
    return new AbstractTableCursor<BIObject>(this)
    {
      protected boolean advanceCursor() { return ++index < list.size(); }
      public Row<BIObject> row() { return new ListRow(BListTable.this, list.get(index)); }
      public Context getContext() { return cx; }
      private int index = -1;
    };
  }

  public ColumnList getColumns() { return BEmptyTable.NO_COLUMNS; }

  static final class ListRow
    extends AbstractRow<BIObject>
  {
    ListRow(BITable<BIObject> table, BIObject o) { super(table, o); }
    public BIObject cell(Column column) { throw new IllegalArgumentException("No column " + column.getName()); }
    public int getCellFlags(Column column) { return 0; }
    public BFacets getCellFacets(Column column) { return BFacets.NULL; }
    public Row<BIObject> safeCopy() { return this; }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListTable.class);

  private final List<? extends BIObject> list;
  private final Context cx;
}
