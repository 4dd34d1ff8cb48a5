// Stand-in for the PDF module's graphics (pdf module absent): paints rectangles, lines and text into a PDFBox page, origin at the top left.
package com.tridium.pdf.gx;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.RectGeom;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.Matrix;

public class PdfGraphics
  extends Graphics
{
  PdfGraphics(PDPageContentStream out, double pageHeight)
  {
    this.out = out;
    run(() -> out.transform(new Matrix(1, 0, 0, -1, 0, (float)pageHeight)));
  }

  public void push() { run(out::saveGraphicsState); }
  public void pop() { run(out::restoreGraphicsState); }
  public void translate(double x, double y) { run(() -> out.transform(Matrix.getTranslateInstance((float)x, (float)y))); }
  /**
   * Ignored in this stub; Niagara's Graphics applies the transform to later painting.
   */
  public void transform(BTransform t) {}
  public void clip(double x, double y, double w, double h)
  {
    clip = new RectGeom(x, y, w, h);
    run(() -> { out.addRect((float)x, (float)y, (float)w, (float)h); out.clip(); });
  }
  public IGeom getClip() { return clip; }

  public void setBrush(BBrush brush)
  {
    if (brush.getPaint() instanceof BBrush.Solid) setBrush(((BBrush.Solid)brush.getPaint()).getColor());
  }

  public void setBrush(BColor c)
  {
    run(() -> { out.setNonStrokingColor(c.getRed(), c.getGreen(), c.getBlue()); out.setStrokingColor(c.getRed(), c.getGreen(), c.getBlue()); });
  }

  public void setFont(BFont font) { fontSize = font.isNull() ? 12 : (float)font.getHeight(); }

  public void fillRect(double x, double y, double w, double h) { run(() -> { out.addRect((float)x, (float)y, (float)w, (float)h); out.fill(); }); }
  public void strokeRect(double x, double y, double w, double h) { run(() -> { out.addRect((float)x, (float)y, (float)w, (float)h); out.stroke(); }); }
  public void strokeLine(double x1, double y1, double x2, double y2) { run(() -> { out.moveTo((float)x1, (float)y1); out.lineTo((float)x2, (float)y2); out.stroke(); }); }

  /** Text with its baseline at y; the text matrix turns the flipped page upright again. */
  public void drawString(String s, double x, double y)
  {
    run(() ->
    {
      out.beginText();
      out.setFont(PDType1Font.HELVETICA, fontSize);
      out.setTextMatrix(new Matrix(1, 0, 0, -1, (float)x, (float)y));
      out.showText(s);
      out.endText();
    });
  }

  /**
   * Draws nothing here, unlike Niagara's Graphics, which paints the image.
   */
  public void drawImage(BImage image, double x, double y) {}

  private void run(PdfOp op)
  {
    try { op.run(); }
    catch (IOException e) { throw new UncheckedIOException(e); }
  }

  private interface PdfOp { void run() throws IOException; }

  private final PDPageContentStream out;
  private RectGeom clip;
  private float fontSize = 12;
}
