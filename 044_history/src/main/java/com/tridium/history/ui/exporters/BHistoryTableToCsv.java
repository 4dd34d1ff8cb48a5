/*
 * Writes a history table view to CSV. It first writes an optional UTF-8 byte order mark and an
 * optional header block straight to the output stream: the history display name, the range, then a
 * blank line. The rows then go to the inherited export(table, op). When encodeToString is set and
 * the model is a DynamicTableModel, the model's own export supplies the table. Otherwise makeTable
 * builds an all-string BDataTable, which the text exporter also reuses.
 */
package com.tridium.history.ui.exporters;

import com.tridium.data.BDataTable;
import com.tridium.file.exporters.BITableToCsv;
import com.tridium.history.BHistory;
import com.tridium.history.ui.BHistoryTable;
import com.tridium.history.util.HistoryUtil;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.ExportOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.view.BIWbViewExporter;

/**
 * Export history table to CSV format.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "history:HistoryTable"}
  )
)
@NiagaraProperty(
  name = "facets",
  type = "BFacets",
  defaultValue = "BFacets.DEFAULT",
  flags = 4,
  override = true
)
public class BHistoryTableToCsv
  extends BITableToCsv
  implements BIWbViewExporter
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////
public static final Property facets = newProperty(4, BFacets.DEFAULT, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Type literal for BHistoryTableToCsv. */
  public static final Type TYPE = Sys.loadType(BHistoryTableToCsv.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// BHistoryTableToCsv
////////////////////////////////////////////////////////////////

  public void export(ExportOp op) throws Exception
  {
    BHistoryTable h = (BHistoryTable)op.get();
    // Header text goes through this writer, while the rows are written to the same stream by the
    // inherited export.
    PrintWriter out = new PrintWriter(new OutputStreamWriter(op.getOutputStream(), "UTF-8"));

    if (getIncludeBOM())
    {
      out.print("\uFEFF"); // add UTF-8 BOM
      // Flushing pushes the buffered mark into op's stream before anything else is written, so it
      // stays first.
      out.flush();
    }
    if (getIncludeHeaders())
    {
      // The context combines op with the full-display-name facets, so the name is rendered in its
      // full form.
      out.print("history:"+h.getHistory().getNavDisplayName(new BasicContext(op, BHistory.FULL_DISPLAY_NAME_CX.getFacets())));
      out.print(getLineEnding());
      out.print(HistoryUtil.getRangeStr(h.getRange(), op));
      out.print(getLineEnding());
      // The second line ending leaves an empty line between the range and the table.
      out.print(getLineEnding());
      // Flushing here keeps the header ahead of the rows that the inherited export writes to the
      // underlying stream.
      out.flush();
    }

    TableModel model = h.getTableModel();
    // Only a DynamicTableModel can export itself; the cast depends on the instanceof check.
    if (getEncodeToString() && model instanceof DynamicTableModel)
      export(((DynamicTableModel)model).export(), op);
    else
    {
      // The warning is logged only when encodeToString was requested but cannot be honored, and
      // the string table is then used.
      if (getEncodeToString() && LOGGER.isLoggable(Level.WARNING))
        LOGGER.warning("BHistoryTableToCsv cannot encodeToString for TableModel: " + h.getTableModel().getClass());
      export(makeTable(h.getTableModel()), op);
    }
  }

  // Copies the model into a BDataTable in which every column is a BString, with the column name
  // used as both name and display name. Each cell holds its value's toString. A 3 column by 2 row
  // model gives 6 set calls, filled row by row in column order.
  static BDataTable makeTable(TableModel model)
  {
    int colCount = model.getColumnCount();
    int rowCount = model.getRowCount();
    BDataTable t = new BDataTable();

    for(int c=0; c<colCount; ++c)
    {
      String name = model.getColumnName(c);
      t.addColumn(name, name, BString.TYPE,0, BFacets.NULL);
    }

    // The startRows/startRow/endRow/endRows calls bracket the cells, and each set fills the next
    // column of the current row.
    t.startRows();
    for(int r=0; r<rowCount; ++r)
    {
      t.startRow();
      for(int c=0; c<colCount; ++c)
      {
        String v = model.getValueAt(r, c).toString();
        t.set(BString.make(v), BFacets.NULL);
      }
      t.endRow();
    }
    t.endRows();

    return t;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final Logger LOGGER = Logger.getLogger("history");
}
