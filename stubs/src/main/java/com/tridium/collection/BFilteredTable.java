// Stand-in for the host framework's filtered table (module absent): the rows of an inner table that a filter accepts.
package com.tridium.collection;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IContextFilter;

public class BFilteredTable<T extends BIObject>
  extends BObject
  implements BITable<T>
{
  public BFilteredTable(BITable<T> inner, IContextFilter filter)
  {
    this.inner = inner;
    this.filter = filter;
  }

  public TableCursor<T> cursor()
  {
    TableCursor<T> c = inner.cursor();
    return new AbstractTableCursor<T>(this)
    {
      protected boolean advanceCursor()
      {
        while (c.next())
          if (filter.accept(c.get(), c.getContext())) return true;
        return false;
      }
      public Row<T> row() { return c.row(); }
      public Context getContext() { return c.getContext(); }
      protected void closeCursor() { c.close(); }
    };
  }

  public ColumnList getColumns() { return inner.getColumns(); }
  public BFacets getTableFacets() { return inner.getTableFacets(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilteredTable.class);

  private final BITable<T> inner;
  private final IContextFilter filter;
}
