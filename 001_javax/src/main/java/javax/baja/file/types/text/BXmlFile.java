package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A file of XML text.
 */
@NiagaraType(
  ext = @FileExt(name = "xml")
)
public class BXmlFile
  extends BTextFile
  implements BIXmlFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXmlFile.class);

  public BXmlFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BXmlFile()
  {
  }

  /**
   * Inherited by subclasses that do not override it, such as the px, bajadoc, license and
   * certificate files.
   */
  @Override
  public String getMimeType() { return "text/xml"; }
}
