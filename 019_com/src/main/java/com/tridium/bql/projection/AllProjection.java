/*
 * Builds the projection for a select-all query. It wraps the inner table in a projection table
 * whose columns each delegate to an inner column. The slotPath and toString columns are placed
 * first when present, and the remaining columns follow in inner order.
 */
package com.tridium.bql.projection;

import com.tridium.bql.Projection;
import com.tridium.bql.collection.BqlColumn;
import com.tridium.bql.collection.BqlColumnList;
import com.tridium.bql.collection.PropertyColumn;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

/**
 * Projection for all columns in a table.
 */
public class AllProjection
    implements Projection
{

  ///////////////////////////////////////////////////////////////
  // Projection
  ///////////////////////////////////////////////////////////////

  @Override
  public BITable<? extends BIObject> getTable(BITable<? extends BIObject> table, Context cx)
  {
    BqlColumnList columns = getColumns(table);
    return new BProjectionTable<>(columns, table);
  }

  private static BqlColumnList getColumns(BITable<? extends BIObject> table)
  {
    ColumnList innerCols = table.getColumns();
    BqlColumnList cols = new BqlColumnList();

    // Check if schema contains slotPath/toString columns. Add them to columns if they exist
    Column slotPathCol = innerCols.get("slotPath");
    // A column missing from the inner schema comes back null and is simply left out.
    if(slotPathCol!= null)
    {
      cols.addColumn(new ColumnProjectionColumn(slotPathCol, null));
    }
    Column toStringCol = innerCols.get("toString");
    if(toStringCol!= null)
    {
      cols.addColumn(new ColumnProjectionColumn(toStringCol, null));
    }

    int count = innerCols.size();
    for (int i = 0; i < count; i++)
    {
      Column col = innerCols.get(i);
      // Names already added are skipped, so slotPath and toString are not listed twice. For
      // example, inner columns name, slotPath and out give slotPath, name and out.
      if (cols.get(col.getName()) == null)
      {
        // A BqlColumn is kept only when it is also a PropertyColumn; any other kind of column is
        // always kept.
        if (col instanceof PropertyColumn)
          cols.addColumn(new ColumnProjectionColumn(col, null));
        else if (!(col instanceof BqlColumn))
          cols.addColumn(new ColumnProjectionColumn(col, null));
      }
    }
    return cols;
  }

  @Override
  public String toString()
  {
    return "*";
  }
}
