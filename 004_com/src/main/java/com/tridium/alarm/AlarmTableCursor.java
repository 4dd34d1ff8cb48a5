package com.tridium.alarm;

import com.tridium.bql.collection.BqlRow;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Row;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;

/**
 * A table cursor over the alarm records of an inner cursor that pass the filter. Each row holds
 * its own copy of the record, so rows stay valid after the cursor moves on.
 */
public class AlarmTableCursor
  extends AbstractTableCursor<BAlarmRecord>
{
  public AlarmTableCursor(BITable<BAlarmRecord> table, Cursor<BAlarmRecord> inner)
  {
    this(table, inner, null);
  }

  /**
   * The filter may be null, which keeps every record.
   */
  public AlarmTableCursor(BITable<BAlarmRecord> table, Cursor<BAlarmRecord> inner, IFilter filter)
  {
    super(table);
    this.inner = inner;
    this.filter = filter;
  }

  protected boolean advanceCursor()
  {
    while (inner.next())
    {
      BAlarmRecord rec = inner.get();
      // With a null filter every record passes.
      if (filter != null && !filter.accept(rec)) continue;
      // A deep copy, so the row stays valid after the inner cursor moves to its next record.
      row = new BqlRow<>(getTable(), (BAlarmRecord)rec.newCopy(true));
      return true;
    }
    return false;
  }

  public Row<BAlarmRecord> row() { return row; }

  public Context getContext() { return inner.getContext(); }

  /**
   * Closing this cursor closes the inner one, along with whatever that inner cursor closes.
   */
  protected void closeCursor() { inner.close(); }

  private final Cursor<BAlarmRecord> inner;
  private final IFilter filter;
  private Row<BAlarmRecord> row;
}
