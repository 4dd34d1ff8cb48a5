/*
 * Agent exporter that sends a history table view to PDF through the inherited table export path,
 * using the op's target itself as the table.
 */
package com.tridium.history.pdf;

import com.tridium.history.ui.BHistoryTable;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BIWbViewExporter;

/**
 * For PDF export of BHistoryTable.
 */
@NiagaraType( agent = @AgentOn( types = "history:HistoryTable" ) )
public class BHistoryTableToPdf
  extends BAbstractHistoryTableToPdf
  implements BIWbViewExporter
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHistoryTableToPdf.class);

  protected BHistoryTable getHistoryTable(PdfOp op)
  {
    // The op's target is assumed to be the table widget this agent is registered on; any other
    // target type fails this cast.
    return (BHistoryTable)op.get();
  }
}
