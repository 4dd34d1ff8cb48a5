package javax.baja.pdf;

import javax.baja.file.ExportOp;

/**
 * PdfOp is the export operation handed to a BPdfExporter: the target and
 * output stream of the wrapped ExportOp plus the page width and height.
 */
public class PdfOp
  extends ExportOp
{
  public PdfOp(ExportOp op, double width, double height)
  {
    // The wrapped op's output stream is reused, so the PDF goes wherever that export was going.
    super(op, op.getOutputStream());
    this.width = width;
    this.height = height;
  }

  public double getWidth() { return width; }

  public double getHeight() { return height; }

  private final double width;
  private final double height;
}
