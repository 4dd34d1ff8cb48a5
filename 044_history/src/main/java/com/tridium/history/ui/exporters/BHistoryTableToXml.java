/*
 * Writes a history table as an XML document with a history root. The config section holds the
 * history config's slots and a schema of columns, and the data section holds one record per row
 * with one value per cell. The config slots and column types come from a BIHistory taken from the
 * table's current value. It is used directly if the value is a BIHistory, resolved through an ord
 * if the value is a BHistoryExt, and otherwise absent, which leaves config empty and columns
 * untyped. Every name and value is passed through BHistoryToXml.safe before being written.
 */
package com.tridium.history.ui.exporters;

import com.tridium.history.exporters.BHistoryToXml;
import com.tridium.history.ui.BHistoryTable;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BXmlFile;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.view.BIWbViewExporter;

/**
 * Export history table to XML format.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "history:HistoryTable"}
  )
)
public class BHistoryTableToXml
  extends BExporter
  implements BIWbViewExporter
{

  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Type literal for BHistoryTableToXml. */
  public static final Type TYPE = Sys.loadType(BHistoryTableToXml.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public TypeInfo getFileType()
  {
    return BXmlFile.TYPE.getTypeInfo();
  }

  @Override
  public String getFileExtension()
  {
    return "xml";
  }

  @Override
  public void export(final ExportOp op) throws Exception
  {
    final BHistoryTable    historyTable = (BHistoryTable)op.get();
    final BObject          value        = historyTable.getCurrentValue();
    final TableModel       model        = historyTable.getTableModel();
    final int              colCount     = model.getColumnCount();
    final int              rowCount     = model.getRowCount();

    final BIHistory      history;
    // Selects how the history is found from the value the table currently shows.
    if (value instanceof BIHistory)
    {
      history = (BIHistory)value;
    }
    else if (value instanceof BHistoryExt)
    {
      final BHistoryExt ext = (BHistoryExt)value;
      // Leases the extension before reading its config and absolute ord.
      ext.lease(1);

      final BHistoryConfig cfg     = ext.getHistoryConfig();
      final BHistoryId     id      = cfg.getId();
      final BOrd           base    = ext.getAbsoluteOrd();
      // Resolves the history through the extension's own ord base, giving an example ord of base
      // plus "history:" and the id.
      final BOrd           ord     = BOrd.make(base, "history:" + id);
      history = (BIHistory)ord.resolve().get();
    }
    else
    {
      // With no history, the config section has no slot elements and the schema has names only.
      history = null;
    }

    // Writes UTF-8, matching the encoding stated in the XML declaration.
    final PrintWriter out          = new PrintWriter(new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8));

    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
    out.write("<history>\n");
      out.write("<config>\n");
      if (history != null)
      {
        final BHistoryConfig config = history.getConfig();
        final SlotCursor<Slot> cursor = config.getSlots();
        while(cursor.next())
        {
          final Slot slot = cursor.slot();
          // Each slot becomes an element named after it, so a slot named foo with value 5 gives
          // <foo value="5"/>.
          out.write('<' + BHistoryToXml.safe(slot.getName()) + " value=\"" + BHistoryToXml.safe(String.valueOf(config.get(slot.asProperty()))) + "\"/>\n");
        }
      }
        out.write("<schema>\n");
        for(int c=0; c<colCount; ++c)
        {
          if( history != null)
          {
            final BHistoryConfig config = history.getConfig();
            // Model column c is paired with schema column c by index for the type attribute.
            out.write("<column name=\""+BHistoryToXml.safe(model.getColumnName(c))+"\" type=\""+BHistoryToXml.safe(String.valueOf(config.getSchema().getColumnType(c)))+"\"/>\n");
          }
          else
          {
            out.write("<column name=\""+BHistoryToXml.safe(model.getColumnName(c))+"\"/>\n");
          }
        }
        out.write("</schema>\n");
      out.write("</config>\n");
      out.write("<data>\n");
        // A 2 row by 3 column table gives two record elements, each with three value elements
        // labeled by column name.
        for(int r=0; r<rowCount; ++r)
        {
          out.write("<record>\n");
            for(int c=0; c<colCount; ++c)
              out.write("<value name=\""+BHistoryToXml.safe(model.getColumnName(c)) + "\" value=\""+ BHistoryToXml.safe(model.getValueAt(r,c).toString())+"\"/>\n");
          out.write("</record>\n");
        }
      out.write("</data>\n");
    out.write("</history>\n");

    out.flush();
    // Closing the writer also closes op's output stream after the final flush.
    out.close();
  }
}
