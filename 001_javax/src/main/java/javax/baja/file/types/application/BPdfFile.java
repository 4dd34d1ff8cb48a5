/*
 * Registers the pdf extension as an application file whose only differences from the parent are
 * the application/pdf MIME type and a PDF icon.
 */
package javax.baja.file.types.application;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPdfFile represents a PDF document
 *
 */
@NiagaraType(ext = @FileExt(name = "pdf"))
public class BPdfFile
  extends BApplicationFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfFile.class);

  public BPdfFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BPdfFile()
  {
  }

  @Override
  public String getMimeType()
  {
    return "application/pdf";
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Single shared icon loaded once from the files folder of the standard icon set.
   */
  private static final BIcon icon = BIcon.std("files/pdf.png");

}
