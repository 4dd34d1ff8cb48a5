// Stand-in for the UI table module's dynamic model (module absent): a model whose rows are values, which it exports as a data table of their text.
package javax.baja.ui.table;

import javax.baja.sys.BFacets;
import javax.baja.sys.BString;

import com.tridium.data.BDataTable;

public abstract class DynamicTableModel
  extends TableModel
{
  /** The rows as a table of strings: each value's encoded form. */
  public BDataTable export()
  {
    BDataTable t = new BDataTable();
    for (int c = 0; c < getColumnCount(); ++c) t.addColumn(getColumnName(c), getColumnName(c), BString.TYPE, 0, BFacets.NULL);
    t.startRows();
    for (int r = 0; r < getRowCount(); ++r)
    {
      t.startRow();
      for (int c = 0; c < getColumnCount(); ++c) t.set(BString.make(encode(getValueAt(r, c))), BFacets.NULL);
      t.endRow();
    }
    t.endRows();
    return t;
  }

  /** The encoded text of a value; its plain text by default. */
  protected String encode(Object value) { return String.valueOf(value); }
}
