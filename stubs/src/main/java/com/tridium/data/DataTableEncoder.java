// Stand-in for the host framework's data table encoding (data module absent): column names, then each row's cells as text.
package com.tridium.data;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.Column;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.data.BIDataTable;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

public final class DataTableEncoder
{
  private DataTableEncoder() {}

  public static void encode(BIDataTable<? extends BIObject> table, DataOutput out, Context cx)
    throws IOException
  {
    Column[] cols = table.getColumns().list();
    out.writeInt(cols.length);
    for (Column c : cols) out.writeUTF(c.getName());
    List<Row<? extends BIObject>> rows = new ArrayList<>();
    try (TableCursor<? extends BIObject> c = table.cursor())
    {
      while (c.next()) rows.add(c.row().safeCopy());
    }
    out.writeInt(rows.size());
    for (Row<? extends BIObject> r : rows)
      for (Column c : cols) out.writeUTF(String.valueOf(r.cell(c)));
  }
}
