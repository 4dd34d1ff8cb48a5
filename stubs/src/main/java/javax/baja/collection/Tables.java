// Stand-in for the host framework's table utilities (module absent): slurp reads a table into memory.
package javax.baja.collection;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class Tables
{
  private Tables() {}

  /** Reads every row of the table into a random-access table with the same columns. */
  public static <T extends BIObject> BIRandomAccessTable<T> slurp(BITable<T> table)
  {
    if (table instanceof BIRandomAccessTable) return (BIRandomAccessTable<T>)table;
    List<Row<T>> rows = new ArrayList<>();
    try (TableCursor<T> c = table.cursor())
    {
      while (c.next()) rows.add(c.row().safeCopy());
    }
    return new BRowListTable<>(table, rows);
  }

  /** The rows of the table in a new table, ordered by the column: comparable cells by their order, others by text. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T extends BIObject> BIRandomAccessTable<T> sort(BIRandomAccessTable<T> table, Column column, boolean ascending)
  {
    List<Row<T>> rows = new ArrayList<>();
    for (int i = 0; i < table.size(); ++i) rows.add(table.get(i));
    java.util.Comparator<Row<T>> order = (a, b) ->
    {
      Object x = a.cell(column), y = b.cell(column);
      if (x instanceof Comparable && x.getClass() == y.getClass()) return ((Comparable)x).compareTo(y);
      return String.valueOf(x).compareTo(String.valueOf(y));
    };
    rows.sort(ascending ? order : order.reversed());
    return new BRowListTable<>(table, rows);
  }

  public static final class BRowListTable<T extends BIObject>
    extends BObject
    implements BIRandomAccessTable<T>
  {
    BRowListTable(BITable<T> source, List<Row<T>> rows)
    {
      this.source = source;
      this.rows = rows;
    }

    public Row<T> get(int index) { return rows.get(index); }
    public int size() { return rows.size(); }
    public ColumnList getColumns() { return source.getColumns(); }
    public BFacets getTableFacets() { return source.getTableFacets(); }

    public TableCursor<T> cursor()
    {
      return new AbstractTableCursor<T>(this)
      {
        protected boolean advanceCursor() { return ++index < rows.size(); }
        public Row<T> row() { return rows.get(index); }
        private int index = -1;
      };
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRowListTable.class);

    private final BITable<T> source;
    private final List<Row<T>> rows;
  }
}
