/*
 * Writes a history table view as plain text. A three-line header is always written: the history
 * display name, the range, and an empty line. The rows are then handed to the inherited text table
 * export. Unlike the CSV exporter, it writes no byte order mark and always builds the rows with
 * BHistoryTableToCsv.makeTable. Results are typed as text files with a txt extension.
 */
package com.tridium.history.ui.exporters;

import com.tridium.file.exporters.BITableToText;
import com.tridium.history.BHistory;
import com.tridium.history.ui.BHistoryTable;
import com.tridium.history.util.HistoryUtil;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BTextFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BIWbViewExporter;

/**
 * Export history table to Text format.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "history:HistoryTable"}
  )
)
public class BHistoryTableToText
  extends BITableToText
  implements BIWbViewExporter
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Type literal for BHistoryTableToText. */
  public static final Type TYPE = Sys.loadType(BHistoryTableToText.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  @Override
  public Type getType() { return TYPE; }

  public TypeInfo getFileType()
  {
    // Marks exported files as text files.
    return BTextFile.TYPE.getTypeInfo();
  }

  @Override
  public String getFileExtension()
  {
    return "txt";
  }


  public void export(ExportOp op) throws Exception
  {
    BHistoryTable h = (BHistoryTable)op.get();
    PrintWriter out = new PrintWriter(new OutputStreamWriter(op.getOutputStream(), "UTF-8"));

    out.println("history:"+h.getHistory().getNavDisplayName(new BasicContext(op, BHistory.FULL_DISPLAY_NAME_CX.getFacets())));
    out.println(HistoryUtil.getRangeStr(h.getRange(), op));
    out.println("");
    // Flushes the header into op's stream before the inherited export writes the rows.
    out.flush();

    // Reuses the CSV helper, so every cell reaches the text export as its toString value.
    export(BHistoryTableToCsv.makeTable(h.getTableModel()), op);
  }
}
