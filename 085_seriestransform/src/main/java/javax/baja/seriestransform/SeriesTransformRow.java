package javax.baja.seriestransform;

import javax.baja.collection.AbstractRow;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.Row;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.Slot;

/**
 * A row of a series transform table: a record whose properties are the cells, by column name.
 */
public class SeriesTransformRow<T extends BComplex>
  extends AbstractRow<T>
{
  public SeriesTransformRow(BITable<T> table, T record)
  {
    super(table, record);
  }

  @Override
  public BIObject cell(Column column)
  {
    // A column's name is the name of the record property that holds the cell.
    return rowObject().get(column.getName());
  }

  @Override
  public int getCellFlags(Column column)
  {
    Slot slot = rowObject().getSlot(column.getName());
    // A column with no matching slot has no flags.
    return slot == null ? 0 : rowObject().getFlags(slot);
  }

  @Override
  public BFacets getCellFacets(Column column)
  {
    Slot slot = rowObject().getSlot(column.getName());
    // A column with no matching slot has no facets.
    return slot == null ? BFacets.NULL : rowObject().getSlotFacets(slot);
  }

  /** A copy over a copy of the record, which the cursor does not reuse. */
  @Override
  @SuppressWarnings("unchecked")
  public Row<T> safeCopy()
  {
    // The deep copy keeps this row valid after the cursor moves on or reuses its record.
    return new SeriesTransformRow<>(getTable(), (T)rowObject().newCopy(true));
  }
}
