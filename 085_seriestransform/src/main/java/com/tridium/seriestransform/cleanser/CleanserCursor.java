package com.tridium.seriestransform.cleanser;

import com.tridium.seriestransform.cleanser.interfaces.BIDetector;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * Passes a table's rows through the data cleanser's detectors: each row is flagged bad when any
 * detector judges its record bad.
 */
public class CleanserCursor
  extends AbstractTableCursor<BComplex>
{
  public CleanserCursor(BITable<BComplex> table, BIDetector[] detectors)
  {
    super(table);
    this.detectors = detectors;
    // Every detector sees the whole table before this cursor's own pass starts.
    for (BIDetector detector : detectors) detector.initialize(table);
    cursor = table.cursor();
  }

  @Override
  protected boolean advanceCursor()
  {
    if (!cursor.next()) return false;
    bad = false;
    // "|=" does not short-circuit, so every detector sees every record, even one already flagged
    // bad.
    for (BIDetector detector : detectors) bad |= detector.isDataBad(cursor.get());
    return true;
  }

  @Override
  public Row<BComplex> row()
  {
    // The row is the underlying cursor's. Only the bad flag is added here.
    return cursor.row();
  }

  /** True when a detector flagged the current record as bad. */
  public boolean isBad()
  {
    return bad;
  }

  @Override
  protected void closeCursor()
  {
    cursor.close();
  }

  /**
   * The numeric value of a record: its "value" property, else its first numeric property; NaN when
   * it has none.
   */
  public static BDouble extractFromRecord(BComplex record)
  {
    // The loop stops as soon as value is numeric. For example, a record {timestamp, status, value
    // = 5.0} gives 5.0 without looking further. Without a numeric "value", the first numeric
    // property wins; if there is none, the result is NaN.
    BValue value = record.get("value");
    for (Property p : record.getPropertiesArray())
    {
      if (value instanceof BINumeric) break;
      value = record.get(p);
    }
    return value instanceof BINumeric ? BDouble.make(((BINumeric)value).getNumeric()) : BDouble.NaN;
  }

  private final BIDetector[] detectors;
  private final TableCursor<BComplex> cursor;
  private boolean bad;
}
