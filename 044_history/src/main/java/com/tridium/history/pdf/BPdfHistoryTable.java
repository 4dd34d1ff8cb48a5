package com.tridium.history.pdf;

import com.tridium.history.ui.BHistoryTable;
import com.tridium.pdf.BPdfTable;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.TableModel;
import javax.baja.util.LexiconText;

/**
 * For Pdf generation from a BHistoryTable: the rows the table view holds.
 */
@NiagaraType( agent = @AgentOn( types = "history:HistoryTable" ) )
public class BPdfHistoryTable
  extends BPdfTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfHistoryTable.class);

  /** Text telling that the values are time weighted deltas. */
  public static final LexiconText DELTA_MODE = LexiconText.make("pdf", "pdf.historyTable.deltaMode");

  @Override
  public void fromWidget(BWidget widget, PdfOp op)
  {
    // The agent binds this only to history tables, so the cast holds. Any other widget would throw
    // ClassCastException here.
    TableModel m = ((BHistoryTable)widget).getTableModel();
    // Covers every row, from 0 up to the model's row count at the time of this call.
    setModel(new SourceTableModel(this, m, 0, m.getRowCount()));
  }
}
