// Stand-in for the PDF module's document (pdf module absent): pages of a PDF file, written with PDFBox, painted through a Graphics.
package com.tridium.pdf.gx;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.gx.Graphics;
import javax.baja.gx.Insets;
import javax.baja.gx.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PdfDocument
{
  /** A document of pages width by height inches (a PdfOp's page size), with half inch margins; sizes are kept in points (1/72 inch). */
  public PdfDocument(OutputStream out, double width, double height)
  {
    this.out = out;
    this.size = new Size(width * 72, height * 72);
    margins.top = margins.right = margins.bottom = margins.left = 36;
  }

  public Size getPageSize() { return size; }
  public Insets getMargins() { return margins; }
  public int getPageCount() { return doc == null ? 0 : doc.getNumberOfPages(); }

  public void start() { doc = new PDDocument(); }

  public void addNewPage() throws IOException
  {
    closePage();
    PDPage page = new PDPage(new PDRectangle((float)size.width, (float)size.height));
    doc.addPage(page);
    stream = new PDPageContentStream(doc, page);
    graphics = new PdfGraphics(stream, size.height);
  }

  public Graphics getGraphics() { return graphics; }

  /** Writes the document to the output stream and closes it. */
  public void end() throws IOException
  {
    closePage();
    doc.save(out);
    doc.close();
  }

  private void closePage() throws IOException
  {
    if (stream != null) stream.close();
    stream = null;
  }

  private final OutputStream out;
  private final Size size;
  private final Insets margins = new Insets();
  private PDDocument doc;
  private PDPageContentStream stream;
  private PdfGraphics graphics;
}
