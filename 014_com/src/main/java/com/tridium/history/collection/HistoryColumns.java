package com.tridium.history.collection;

import com.tridium.bql.collection.BqlColumnList;
import com.tridium.bql.collection.PropertyColumn;

import javax.baja.collection.ColumnList;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.sys.Property;

/**
 * HistoryColumns gives the table columns of a history: the properties of
 * its record type, timestamp first.
 */
public final class HistoryColumns
{
  private HistoryColumns() {}

  public static ColumnList getColumns(BHistoryConfig config)
  {
    // The record serves only as a prototype to read the property list from; its values are never
    // used.
    BHistoryRecord prototype = config.makeRecord(1);
    BqlColumnList columns = new BqlColumnList();
    // The columns follow the record's property order.
    for (Property p : prototype.getPropertiesArray()) columns.addColumn(new PropertyColumn(prototype, p));
    return columns;
  }
}
