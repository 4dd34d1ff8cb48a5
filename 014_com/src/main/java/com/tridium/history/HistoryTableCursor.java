package com.tridium.history;

import javax.baja.collection.AbstractRow;
import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.Row;
import javax.baja.history.BHistoryRecord;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;

/**
 * HistoryTableCursor gives the records of a history cursor as table rows,
 * one column per record field, skipping the records the filter refuses.
 */
class HistoryTableCursor
  extends AbstractTableCursor<BHistoryRecord>
{
  HistoryTableCursor(BITable<BHistoryRecord> table, Cursor<BHistoryRecord> cursor, IFilter filter)
  {
    super(table);
    this.cursor = cursor;
    this.filter = filter;
  }

  @Override
  protected boolean advanceCursor()
  {
    // Refused records are skipped inside the loop, so one advance gives at most one row; it
    // returns false only when the records run out.
    while (cursor.next())
    {
      // A null filter accepts every record.
      if (filter == null || filter.accept(cursor.get()))
      {
        row = new RecordRow(getTable(), cursor.get());
        return true;
      }
    }
    return false;
  }

  @Override
  public Row<BHistoryRecord> row() { return row; }

  /** The context of the records' cursor, with the records just outside the range. */
  @Override
  public Context getContext() { return cursor.getContext(); }

  @Override
  protected void closeCursor() { cursor.close(); }

  private static final class RecordRow
    extends AbstractRow<BHistoryRecord>
  {
    RecordRow(BITable<BHistoryRecord> table, BHistoryRecord rec) { super(table, rec); }

    /**
     * Cells are looked up by column name, which is the record property name the column was made
     * from.
     */
    @Override
    public BIObject cell(Column column) { return rowObject().get(column.getName()); }

    @Override
    public int getCellFlags(Column column) { return 0; }

    @Override
    public BFacets getCellFacets(Column column) { return BFacets.NULL; }

    /**
     * The record is deep-copied, so the copied row shares nothing with the cursor's record.
     */
    @Override
    public Row<BHistoryRecord> safeCopy() { return new RecordRow(getTable(), (BHistoryRecord)rowObject().newCopy(true)); }
  }

  private final Cursor<BHistoryRecord> cursor;
  private final IFilter filter;
  private Row<BHistoryRecord> row;
}
