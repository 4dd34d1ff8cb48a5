/*
 * Renders a history table into PDF. export gets the widget from the subclass hook getHistoryTable
 * and passes it to BWidgetToPdf, with a PdfDocument bound to the op's output stream and page size.
 * Subclasses decide only how the table is found or built from the op.
 */
package com.tridium.history.pdf;

import com.tridium.history.ui.BHistoryTable;
import com.tridium.pdf.BWidgetToPdf;
import com.tridium.pdf.gx.PdfDocument;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.BPdfExporter;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Superclass for exporting BHistoryTable to PDF.
 */
@NiagaraType
public abstract class BAbstractHistoryTableToPdf
  extends BPdfExporter
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BAbstractHistoryTableToPdf.class);

////////////////////////////////////////////////////////////////
// export()
////////////////////////////////////////////////////////////////

  public void export(PdfOp op) throws Exception
  {
    // The page size comes from the op, so the table is laid out for whatever dimensions the export
    // caller requested.
    PdfDocument doc = new PdfDocument(op.getOutputStream(),op.getWidth(), op.getHeight());
    BHistoryTable history = getHistoryTable(op);
    BWidgetToPdf exporter = new BWidgetToPdf();
    exporter.renderDocument(history, doc, op);
  }
  
///////////////////////////////////////////////////////////////////////
// Subclass API
///////////////////////////////////////////////////////////////////////

  /** Hook for getting the history table from the context PdfOp. */
  protected abstract BHistoryTable getHistoryTable(PdfOp op);
}
