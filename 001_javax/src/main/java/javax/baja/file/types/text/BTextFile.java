package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A file of plain text.
 */
@NiagaraType(
  ext = @FileExt(name = "txt")
)
public class BTextFile
  extends BDataFile
  implements BITextFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextFile.class);

  public BTextFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BTextFile()
  {
  }

  /**
   * Used for .txt and for any subclass that does not override it.
   */
  @Override
  public String getMimeType() { return "text/plain"; }
}
