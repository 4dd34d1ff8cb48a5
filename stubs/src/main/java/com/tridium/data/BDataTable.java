// Stand-in for the host framework's data table (data module absent): columns, then rows of cells set one by one.
package com.tridium.data;

import java.util.ArrayList;
import java.util.List;

import com.tridium.collection.GenericColumn;
import com.tridium.collection.GenericColumnList;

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

public class BDataTable
  extends BObject
  implements BITable<BIObject>
{
  public void addColumn(String name, String displayName, Type type, int flags, BFacets facets)
  {
    columns.add(new GenericColumn(name, displayName, type, flags, facets));
  }

  public void startRows() {}
  public void startRow() { row = new ArrayList<>(); }
  /** Sets the next cell of the row. */
  public void set(Object value, BFacets facets) { row.add(value); }
  public void endRow() { rows.add(row); row = null; }
  public void endRows() {}

  public TableCursor<BIObject> cursor()
  {
    return new AbstractTableCursor<BIObject>(this)
    {
      protected boolean advanceCursor() { return ++index < rows.size(); }
      public Row<BIObject> row() { return new DataRow(BDataTable.this, rows.get(index)); }
      public Context getContext() { return null; }
      private int index = -1;
    };
  }

  public ColumnList getColumns() { return new GenericColumnList(columns.toArray(new Column[0])); }

  /** The number of rows. */
  public int size() { return rows.size(); }
  /** The row at the index. */
  public Row<BIObject> get(int index) { return new DataRow(this, rows.get(index)); }

  final class DataRow
    extends AbstractRow<BIObject>
  {
    DataRow(BITable<BIObject> table, List<Object> cells)
    {
      super(table, cells.isEmpty() ? null : (BIObject)cells.get(0));
      this.cells = cells;
    }

    public BIObject cell(Column column)
    {
      for (int i = 0; i < columns.size(); i++)
        if (columns.get(i).getName().equals(column.getName())) return i < cells.size() ? (BIObject)cells.get(i) : null;
      throw new IllegalArgumentException("No column " + column.getName());
    }

    public int getCellFlags(Column column) { return column.getFlags(); }
    public BFacets getCellFacets(Column column) { return column.getFacets(); }
    public Row<BIObject> safeCopy() { return this; }

    private final List<Object> cells;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataTable.class);

  private final List<Column> columns = new ArrayList<>();
  private final List<List<Object>> rows = new ArrayList<>();
  private List<Object> row;
}
