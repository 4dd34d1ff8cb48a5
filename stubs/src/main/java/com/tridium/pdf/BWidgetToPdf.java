// Stand-in for the PDF module's widget exporter (pdf module absent): paints a widget's PDF form into a document, a page at a time.
package com.tridium.pdf;

import javax.baja.gx.Graphics;
import javax.baja.gx.Insets;
import javax.baja.gx.Size;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.BPdfExporter;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

import com.tridium.pdf.gx.PdfDocument;

@NiagaraType
public class BWidgetToPdf
  extends BPdfExporter
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetToPdf.class);

  public void export(PdfOp op)
    throws Exception
  {
    renderDocument((BWidget)op.get(), new PdfDocument(op.getOutputStream(), op.getWidth(), op.getHeight()), op);
  }

  /** Writes the widget's PDF form (or the widget when it has none) into the document and ends it. */
  public void renderDocument(BWidget widget, PdfDocument doc, PdfOp op)
    throws Exception
  {
    BWidget pdf = PdfUtil.getWidget(widget, op);
    if (pdf == null) pdf = widget;
    Size size = doc.getPageSize();
    Insets m = doc.getMargins();
    double w = size.width - (m.left + m.right);
    double h = size.height - (m.top + m.bottom);

    doc.start();
    BWidget page = pdf instanceof BIPdfWidget ? ((BIPdfWidget)pdf).getToFit(w, h) : null;
    if (page == null)
      paintPage(doc, pdf, m, w, h);
    while (page != null)
    {
      paintPage(doc, page, m, w, h);
      page = ((BIPdfWidget)pdf).getToFit(w, h);
    }
    doc.end();
  }

  private static void paintPage(PdfDocument doc, BWidget page, Insets m, double w, double h)
    throws Exception
  {
    doc.addNewPage();
    page.computePreferredSize();
    page.setBounds(0, 0, Math.max(w, page.getPreferredWidth()), Math.min(h, Math.max(page.getPreferredHeight(), page.getHeight())));
    Graphics g = doc.getGraphics();
    g.push();
    g.translate(m.left, m.top);
    g.clip(0, 0, w, h);
    page.paint(g);
    g.pop();
  }
}
