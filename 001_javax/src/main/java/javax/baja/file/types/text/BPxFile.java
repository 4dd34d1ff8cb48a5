package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A px file: XML whose px element names the media it is shown with (see PxFileUtil).
 */
@NiagaraType(
  ext = @FileExt(name = "px")
)
public class BPxFile
  extends BXmlFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxFile.class);

  /**
   * Binds the file to its store. It is served as text/xml, inherited from BXmlFile.
   */
  public BPxFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BPxFile()
  {
  }
}
