/*
 * Registers the doc extension as an application file reporting the msword MIME type and a Word
 * icon; the docx type extends it and overrides the MIME type only.
 */
package javax.baja.file.types.application;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWordFile represents a Microsoft Word document
 *
 */
@NiagaraType(ext = @FileExt(name = "doc"))
public class BWordFile
  extends BApplicationFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWordFile.class);

  public BWordFile(BIFileStore fileStore)
  {
    // Passes the store to the application file parent; the docx subclass has no counterpart.
    super(fileStore);
  }

  public BWordFile()
  {
  }

  @Override
  public String getMimeType()
  {
    return "application/msword";
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Inherited unchanged by the docx subclass.
   */
  private static final BIcon icon = BIcon.std("files/word.png");

}
