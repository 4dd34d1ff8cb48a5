/*
 * Adapts a collection table to a UI table model by copying it into random-access form and turning
 * each cell into display text. updateColumns computes column headers and per-column formatters
 * together, both at construction and in setCollection. getValueAt formats each cell with the
 * column's facets layered over the model's context. Sorting replaces the held table with a sorted
 * copy.
 */
package com.tridium.workbench.util;

import com.tridium.sys.Nre;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Tables;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.ui.table.TableModel;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.util.IFormat;
import javax.baja.util.Lexicon;

/**
 * CollectionTableModel is a TableModel over a BITable.
 *
 */
public class CollectionTableModel
  extends TableModel
{
  /**
   * Constructor
   */
  public CollectionTableModel(BITable<? extends BIObject> itable, Context cx)
  {
    // slurp yields a random-access table, so size and row access by index work for any source
    // table.
    this.itable = Tables.slurp(itable);
    this.cx     = cx;
    updateColumns();
  }

  /**
   * Get the table backing this model.
   */
  public BIRandomAccessTable<? extends BIObject> getBITable()
  {
    return itable;
  }

  /**
   * Set the collection.  This will cause the
   * table widget to be refreshed.
   */
  public void setCollection(BITable<? extends BIObject> t)
  {
    this.itable = Tables.slurp(t);
    updateColumns();
    // Columns are rebuilt before updateTable, so the widget reads the new headers and formatters.
    updateTable();
  }

  private void updateColumns()
  {
    ColumnList columns = itable.getColumns();
    int colCount = columns.size();
    colNames = new String[colCount];
    formats = new IFormat[colCount];
    for (int i = 0; i < colCount; i++)
    {
      Column col = columns.get(i);
      formats[i] = getFormatter(col);
      colNames[i] = col.getDisplayName(cx);
      BFacets facets = col.getFacets();
      // Columns without facets or without a units facet keep their plain display name.
      if (facets == null || facets.isNull()) continue;
      BUnit unit = (BUnit)facets.get("units");
      if (unit == null || unit.isNull()) continue;
      // A unitConversion facet on the column overrides the global Nre setting. Zero means no
      // conversion, so the unit stays as given. Any nonzero value replaces the unit with the
      // conversion's desired unit, whose symbol is then appended in parentheses to the header.
      int convert = Nre.unitConversion;
      convert = facets.geti("unitConversion", convert);
      if (convert != 0)
        unit = BUnitConversion.make(convert).getDesiredUnit(unit);
      colNames[i] = colNames[i] + " (" + unit.getSymbol() + ")";
    }
  }



  public int getRowCount()
  {
    return itable.size();
  }

  public int getColumnCount()
  {
    return colNames.length;
  }

  public String getColumnName(int col)
  {
    return colNames[col];
  }

  public Object getValueAt(int rowIndex, int colIndex)
  {
    Column col = itable.getColumns().get(colIndex);
    BObject value = (BObject)itable.get(rowIndex).cell(col).as(BObject.class);
    // The column's facets are layered over the model context, so the formatter sees per-column
    // facets such as units.
    BasicContext bcx = new BasicContext(cx, col.getFacets());
    return formats[colIndex].format(value, bcx);
  }

/////////////////////////////////////////////////////////////////
// Selection
/////////////////////////////////////////////////////////////////

  /**
   * Get the row object for the given row.
   */
  public Object getSubject(int row)
  {
    return itable.get(row).rowObject();
  }

/////////////////////////////////////////////////////////////////
// Formatters
/////////////////////////////////////////////////////////////////

  private IFormat getFormatter(Column col)
  {
    String colName = col.getName();
    // Only an integer column named exactly trendFlags gets the flag formatter; other integer
    // columns fall through to the default.
    if (colName.equals("trendFlags")  && col.getType() == BInteger.TYPE) return new TrendFlagsFormat();
    if (col.getType() == BOrdList.TYPE) return new OrdListFormat();
    return defaultFormat;
  }

  private static class DefaultFormat
    implements IFormat
  {
    public String format(Object obj, Context cx)
    {
      if (obj instanceof BObject) return ((BObject)obj).toString(cx);
      return obj.toString();
    }
  }

  private static class OrdListFormat
    implements IFormat
  {
    public String format(Object obj, Context cx)
    {
      BOrdList list = (BOrdList)obj;
      try
      {
        // Newlines in the encoded list become pipes so the whole list fits on one table row. If
        // encoding throws, plain toString is used instead.
        String s = list.encodeToString().replace('\n', '|');
        return s;
      }
      catch (Exception e)
      {
        return list.toString();
      }
    }
  }

  private static class TrendFlagsFormat
    implements IFormat
  {
    /**
     * Each tag key is replaced in place by its text from the history lexicon. Because tags is an
     * instance field, each formatter translates its own copy.
     */
    public TrendFlagsFormat()
    {
      Lexicon lex = Lexicon.make("history");
      tags[0] = lex.getText(tags[0]);
      tags[1] = lex.getText(tags[1]);
      tags[2] = lex.getText(tags[2]);
      tags[3] = lex.getText(tags[3]);
      tags[4] = lex.getText(tags[4]);
      tags[5] = lex.getText(tags[5]);
      tags[6] = lex.getText(tags[6]);
      tags[7] = lex.getText(tags[7]);
    }

    public String format(Object obj, Context cx)
    {
      int bits = ((BInteger)obj).getInt();
      // Zero returns "{ }" with a space. A value whose only set bits are above bit 7 gives "{}".
      if (bits == 0) return "{ }";

      StringBuilder s = new StringBuilder();
      s.append('{');
      int mask = 1;
      boolean first = true;
      // Bits 0 to 7 map to tags in order, lowest bit first, and higher bits are ignored. For
      // example, 5 has bits 0 and 2 set and gives the start and hidden texts as {a,b}.
      for (int i=0; i<8; ++i, mask <<= 1)
      {
        if ((bits & mask) != 0)
        {
          if (!first) s.append(",");
          first = false;
          s.append(tags[i]);
        }
      }
      s.append('}');
      return s.toString();
    }

    private String[] tags =
    {
      "TrendFlags.start",
      "TrendFlags.outOfOrder",
      "TrendFlags.hidden",
      "TrendFlags.modified",
      "TrendFlags.interpolated",
      "TrendFlags.reserved0",
      "TrendFlags.reserved1",
      "TrendFlags.reserved2",
    };
  }

  private static IFormat defaultFormat = new DefaultFormat();

////////////////////////////////////////////////////////////////
// Export
////////////////////////////////////////////////////////////////

  public BITable<? extends BIObject> export()
  {
    return itable;
  }

  public BObject export(int row, int col)
  {
    return (BObject)itable.get(row).cell(itable.getColumns().get(col)).as(BObject.class);
  }

////////////////////////////////////////////////////////////////
// Sorting
////////////////////////////////////////////////////////////////

  public boolean isColumnSortable(int col)
  {
    // An empty table reports no sortable column; otherwise sortability follows from the
    // random-access check.
    if (itable.size() <= 0) return false;
    if (itable instanceof BIRandomAccessTable) return true;
    return false;
  }

  public void sortByColumn(int col, boolean ascending)
  {
    if (itable instanceof BIRandomAccessTable)
    {
      // The sorted table replaces the held one, so the row indices used by getValueAt, getSubject
      // and export follow the new order.
      itable = itable.sort(itable.getColumns().get(col), ascending);
    }
    else
      throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("workbench");

  private BIRandomAccessTable<? extends BIObject> itable;
  private Context cx;

  private String[] colNames;
  private IFormat[] formats;
}
