/*
 * Registers the ppt extension as an application file with its own MIME type and PowerPoint icon;
 * the pptx type extends it, keeping the icon.
 */
package javax.baja.file.types.application;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPowerPointFile represents a Microsoft PowerPoint Document
 *
 */
@NiagaraType(ext = @FileExt(name = "ppt"))
public class BPowerPointFile
  extends BApplicationFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPowerPointFile.class);

  public BPowerPointFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BPowerPointFile()
  {
  }

  @Override
  public String getMimeType()
  {
    // Applies to ppt files, since the pptx subclass overrides it.
    return "application/powerpoint"; 
  }


  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Also used by the pptx subclass, which does not override getIcon.
   */
  private static final BIcon icon = BIcon.std("files/powerPoint.png");

}
