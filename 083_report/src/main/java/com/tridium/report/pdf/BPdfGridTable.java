/*
 * Builds a PDF table from an on-screen grid table by taking its layout and wrapping the underlying
 * table model, so the PDF table reads rows straight from the source data.
 */
package com.tridium.report.pdf;

import com.tridium.pdf.BPdfTable;
import com.tridium.report.grid.ui.BGridTable;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;

@NiagaraType(agent = @AgentOn( types = "report:GridTable"))
public class BPdfGridTable extends BPdfTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfGridTable.class);

  public void fromWidget(BWidget w, PdfOp op)
  {
    BGridTable view = (BGridTable)w;
    BTable t = view.getTableModel().getTable();
    this.setLayout(view.getLayout());
    // The range runs from row 0 to the model's row count at conversion time, so every row present
    // then is included and an empty model gives an empty range.
    setModel(new SourceTableModel(this, t.getModel(), 0, t.getModel().getRowCount()));
  }
}
