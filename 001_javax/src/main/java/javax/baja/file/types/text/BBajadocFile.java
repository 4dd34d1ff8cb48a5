package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A bajadoc file: the API documentation of one class as XML.
 */
@NiagaraType(
  ext = @FileExt(name = "bajadoc")
)
public class BBajadocFile
  extends BXmlFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBajadocFile.class);

  /**
   * Binds the file to its store. It is served as text/xml, inherited from BXmlFile.
   */
  public BBajadocFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BBajadocFile()
  {
  }
}
