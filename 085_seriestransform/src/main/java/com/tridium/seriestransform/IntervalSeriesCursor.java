package com.tridium.seriestransform;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.nre.util.IFilter;
import javax.baja.seriestransform.graph.BSeriesSchema;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.util.BTypeSpec;

/**
 * Base of the cursors that build each row of a series into one record made from the series' schema.
 */
public abstract class IntervalSeriesCursor<T extends BComplex>
  extends AbstractTableCursor<T>
{
  protected IntervalSeriesCursor(BITable<T> table)
  {
    super(table);
  }

  /**
   * A record with one property per schema field, holding the default value of the field's type and
   * the field's facets.
   */
  public static BComponent createTemplateRecord(BSeriesSchema schema)
  {
    // Properties are added in schema field order, and getColumns takes its columns from this
    // record in that same order.
    BComponent record = new BComponent();
    for (String field : schema.getFieldNames())
    {
      BTypeSpec spec = schema.getFieldType(field);
      // spec.getInstance gives the type's default instance. The cast requires every schema field
      // type to be a BValue.
      record.add(field, (BValue)spec.getInstance(), 0, schema.getFieldFacets(field), null);
    }
    return record;
  }

  /**
   * Empties each field of the record: numbers become NaN, other values their type's default.
   */
  protected void clearRecord(BComponent record)
  {
    for (Property p : record.getPropertiesArray())
    {
      BValue v = record.get(p);
      // NaN marks a missing number, since 0 would read as a real value.
      if (v instanceof BDouble) record.set(p, BDouble.NaN);
      else if (v instanceof BFloat) record.set(p, BFloat.NaN);
      else record.set(p, (BValue)v.getType().getInstance());
    }
  }

  /** The row filter; null when rows are not filtered. */
  protected IFilter filter;
}
