package javax.baja.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.baja.file.ExportOp;
import javax.baja.file.types.application.BPdfFile;
import javax.baja.gx.BSize;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BString;

import org.junit.Test;

public class BPdfExporterTest
{
  /** export(ExportOp) hands the subclass a PdfOp with the target, stream and page size. */
  @Test
  public void exportWrapsOpWithPageSize() throws Exception
  {
    BPdfExporter x = new BPdfExporter()
    {
      public void export(PdfOp op) throws Exception
      {
        op.getOutputStream().write((op.get() + " " + op.getWidth() + "x" + op.getHeight()).getBytes());
      }
    };
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    x.export(new ExportOp(new OrdTarget(BString.make("grid")), out));
    assertEquals("grid 8.5x11.0", out.toString());

    x.setPageSize(BSize.make(11, 17));
    out.reset();
    x.export(new ExportOp(new OrdTarget(BString.make("grid")), out));
    assertEquals("grid 11.0x17.0", out.toString());
    assertEquals("pdf", x.getFileExtension());
    assertTrue(x.getFileType().is(BPdfFile.TYPE));
  }
}
