/*
 * Registers the ogx extension as an application file reporting the application/ogg MIME type and
 * the standard video icon instead of the generic file icon.
 */
package javax.baja.file.types.application;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Application OGG file
 *
 */
@NiagaraType(ext = @FileExt(name = "ogx"))
public class BOggAppFile
  extends BApplicationFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOggAppFile.class);

  public BOggAppFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BOggAppFile()
  {
  }

  @Override
  public String getMimeType()
  {
    return "application/ogg";
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Video icon shared by all instances, loaded once at class initialization.
   */
  private static final BIcon icon = BIcon.std("video.png");

}
