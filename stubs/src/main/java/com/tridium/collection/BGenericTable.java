// Stand-in for the host framework's table over an array of complex rows (collection module absent): a cell is the row's property of the column's name.
package com.tridium.collection;

import javax.baja.collection.AbstractRow;
import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BGenericTable<T extends BIObject>
  extends BObject
  implements BITable<T>
{
  public BGenericTable() { this(null, new GenericColumnList(new Column[0])); }

  public BGenericTable(T[] items, GenericColumnList columns)
  {
    this.items = items;
    this.columns = columns;
  }

  public TableCursor<T> cursor()
  {
    return new AbstractTableCursor<T>(this)
    {
      protected boolean advanceCursor() { return items != null && ++index < items.length; }
      public Row<T> row() { return new GenericRow<T>(BGenericTable.this, items[index]); }
      public Context getContext() { return null; }
      private int index = -1;
    };
  }

  public ColumnList getColumns() { return columns; }

  static final class GenericRow<T extends BIObject>
    extends AbstractRow<T>
  {
    GenericRow(BITable<T> table, T o) { super(table, o); }

    public BIObject cell(Column column)
    {
      BComplex c = (BComplex)rowObject();
      Property p = c.getProperty(column.getName());
      return p == null ? null : c.get(p);
    }

    public int getCellFlags(Column column) { return column.getFlags(); }
    public BFacets getCellFacets(Column column) { return column.getFacets(); }
    public Row<T> safeCopy() { return this; }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGenericTable.class);

  private final T[] items;
  private final GenericColumnList columns;
}
