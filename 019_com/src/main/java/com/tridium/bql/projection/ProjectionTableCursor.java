/*
 * Walks an inner table's cursor and presents each row through the projection table's columns.
 * Advancing and closing go straight to the inner cursor. Each row() call wraps the inner row in a
 * ProjectionRow, which routes cell, flag and facet requests to the matching ProjectionColumn.
 * get() either passes the inner object through or builds a data row of projected cells.
 */
package com.tridium.bql.projection;

import com.tridium.data.BDataRow;

import javax.baja.collection.AbstractRow;
import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.Column;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

/**
 * ProjectionTableCursor implements a directional cursor
 * over the rows of a table through a projection.
 */
public class ProjectionTableCursor<T extends BIObject>
    extends AbstractTableCursor<T>
{

  ///////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////

  public ProjectionTableCursor(BProjectionTable<T> table, TableCursor<T> inner)
  {
    super(table);
    this.inner = inner;
  }

  @Override
  public Context getContext()
  {
    // The context comes from the inner cursor, not from the projection table.
    return inner.getContext();
  }

  ///////////////////////////////////////////////////////////////
  // AbstractTableCursor implementation
  ///////////////////////////////////////////////////////////////

  public boolean advanceCursor()
  {
    return inner.next();
  }

  protected void closeCursor()
  {
    inner.close();
  }

  /**
   * A projection of named columns over components yields a data row of the projected cells; one
   * over records (such as alarm records) and "select *" yield the row objects themselves.
   */
  @Override
  @SuppressWarnings("unchecked")
  public T get()
  {
    if (!getTable().as(BProjectionTable.class).namedColumns || !(super.get() instanceof javax.baja.sys.BComponent)) return super.get();
    // A new data row is built on every get() call, holding one cell for each projected column in
    // column order.
    BDataRow dataRow = new BDataRow();
    Row<T> row = row();
    for (Column c : getTable().getColumns().list()) dataRow.set(c, row.cell(c));
    return (T)dataRow;
  }

  public Row<T> row()
  {
    // A new wrapper is made on each call; apart from the table, it holds only the inner row.
    return new ProjectionRow<>(getTable().as(BProjectionTable.class), inner.row());
  }

  ///////////////////////////////////////////////////////////////
  // ProjectionRow
  ///////////////////////////////////////////////////////////////

  static class ProjectionRow<T extends BIObject>
      extends AbstractRow<T>
  {
    public ProjectionRow(BProjectionTable<T> table, Row<T> innerRow)
    {
      super(table, innerRow.rowObject());

      this.innerRow = innerRow;
    }

    public Row<T> innerRow() { return innerRow; }

    public BIObject cell(Column column)
    {
      // Every column of the projection table must be a ProjectionColumn, or these casts fail.
      return ((ProjectionColumn)column).getProjectionCell(this);
    }

    public int getCellFlags(Column column)
    {
      return ((ProjectionColumn)column).getProjectionFlags(this);
    }

    public BFacets getCellFacets(Column column)
    {
      return ((ProjectionColumn)column).getProjectionFacets(this);
    }

    public Row<T> safeCopy()
    {
      // This copies the inner row and wraps it again, so the copy still answers cells through the
      // same projection columns.
      return new ProjectionRow<>((BProjectionTable)getTable(), innerRow.safeCopy());
    }

    private final Row<T> innerRow;
  }

  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////

  private final TableCursor<T> inner;

}
