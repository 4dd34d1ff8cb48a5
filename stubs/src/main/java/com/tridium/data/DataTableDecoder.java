// Stand-in for the host framework's data table decoding (data module absent): reads what DataTableEncoder wrote, cells as strings.
package com.tridium.data;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.tridium.bql.collection.BqlColumnList;

import javax.baja.collection.AbstractRow;
import javax.baja.collection.Column;
import javax.baja.collection.Row;
import javax.baja.data.BIDataTable;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public final class DataTableDecoder
{
  private DataTableDecoder() {}

  public static BIDataTable<BIObject> decode(DataInput in)
    throws IOException
  {
    int n = in.readInt();
    String[] names = new String[n];
    for (int i = 0; i < n; ++i) names[i] = in.readUTF();
    BqlColumnList columns = new BqlColumnList();
    for (String name : names) columns.addColumn(new TextColumn(name));
    List<Row<BIObject>> rows = new ArrayList<>();
    BToDataTable table = new BToDataTable(columns, rows);
    int count = in.readInt();
    for (int r = 0; r < count; ++r)
    {
      BString[] cells = new BString[n];
      for (int i = 0; i < n; ++i) cells[i] = BString.make(in.readUTF());
      rows.add(new TextRow(table, columns, cells));
    }
    return table;
  }

  private static final class TextColumn
    implements Column
  {
    TextColumn(String name) { this.name = name; }

    public String getName() { return name; }
    public String getDisplayName(Context cx) { return name; }
    public Type getType() { return BString.TYPE; }
    public int getFlags() { return 0; }
    public BFacets getFacets() { return BFacets.NULL; }

    private final String name;
  }

  private static final class TextRow
    extends AbstractRow<BIObject>
  {
    TextRow(BToDataTable table, BqlColumnList columns, BString[] cells)
    {
      super(table, cells.length == 0 ? BString.DEFAULT : cells[0]);
      this.columns = columns;
      this.cells = cells;
    }

    public BIObject cell(Column column) { return cells[columns.indexOf(column.getName())]; }
    public int getCellFlags(Column column) { return 0; }
    public BFacets getCellFacets(Column column) { return BFacets.NULL; }
    public Row<BIObject> safeCopy() { return this; }

    private final BqlColumnList columns;
    private final BString[] cells;
  }
}
