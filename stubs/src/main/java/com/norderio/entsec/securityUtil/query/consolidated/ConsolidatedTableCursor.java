// Stand-in for the security application's core module (absent): ConsolidatedTableCursor, the cursor over a consolidated query's rows, the station name column first.
package com.norderio.entsec.securityUtil.query.consolidated;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;

public class ConsolidatedTableCursor
  implements TableCursor<BIObject>
{
  ConsolidatedTableCursor(Table table) { this.table = table; this.rows = table.rows == null ? null : table.rows.cursor(); }

  /** The cell as text: the station's name in the station column. */
  public Object getString(Column column) { return cell(column).toString(); }

  public BIObject cell(Column column) { return column == STATION ? BString.make(table.station) : rows.cell(column); }
  public boolean next() { return rows != null && rows.next(); }
  public BIObject get() { return rows.get(); }
  public Row<BIObject> row() { return rows.row(); }
  public BITable<BIObject> getTable() { return table; }
  public void close() { if (rows != null) rows.close(); }

  private final Table table;
  private final TableCursor<BIObject> rows;

  /** The column of the row's station name. */
  static final Column STATION = new com.tridium.collection.GenericColumn("entsec:ConsolidatedColumnsProvider.getStationName()", "Station", BString.TYPE, 0, null);

  /** The rows of one station (none when null), its name before the columns. */
  static class Table
    implements BITable<BIObject>
  {
    @SuppressWarnings("unchecked")
    Table(String station, BITable<?> rows, ColumnList columns)
    {
      this.station = station;
      this.rows = (BITable<BIObject>)rows;
      Column[] all = new Column[columns.size() + 1];
      all[0] = STATION;
      System.arraycopy(columns.list(), 0, all, 1, columns.size());
      this.columns = new com.tridium.collection.GenericColumnList(all);
    }

    public TableCursor<BIObject> cursor() { return new ConsolidatedTableCursor(this); }
    public ColumnList getColumns() { return columns; }
    public javax.baja.sys.Type getType() { return BITable.TYPE; }

    final String station;
    final BITable<BIObject> rows;
    private final ColumnList columns;
  }
}
