// Stand-in for the host framework's conversion of a table to a self-contained data table (data module absent): the rows read into memory.
package com.tridium.data;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.data.BIDataTable;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BToDataTable
  extends BObject
  implements BITable<BIObject>
{
  public static BIDataTable<BIObject> toDataTable(BITable<? extends BIObject> table)
  {
    return new BToDataTable(table.getColumns(), read(table));
  }

  @SuppressWarnings("unchecked")
  private static List<Row<BIObject>> read(BITable<? extends BIObject> table)
  {
    List<Row<BIObject>> rows = new ArrayList<>();
    try (TableCursor<? extends BIObject> c = table.cursor())
    {
      while (c.next()) rows.add((Row<BIObject>)c.row().safeCopy());
    }
    return rows;
  }

  BToDataTable(ColumnList columns, List<Row<BIObject>> rows)
  {
    this.columns = columns;
    this.rows = rows;
  }

  public ColumnList getColumns() { return columns; }

  List<Row<BIObject>> rows() { return rows; }

  public TableCursor<BIObject> cursor()
  {
    return new AbstractTableCursor<BIObject>(this)
    {
      protected boolean advanceCursor() { return ++index < rows.size(); }
      public Row<BIObject> row() { return rows.get(index); }
      private int index = -1;
    };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToDataTable.class);

  private final ColumnList columns;
  private final List<Row<BIObject>> rows;
}
