/*
 * WebM video file type bound to the webm extension, returning its own Type and MIME string and
 * inheriting the video icon from BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
  (ext = @FileExt(name = "webm")
  )
public class BWebMFile
  extends BVideoFile
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebMFile.class);

  // Passes the store straight to BVideoFile.
  public BWebMFile(BIFileStore store)
  {
    super(store);
  }

  public BWebMFile()
  {
    super();
  }

  @Override
  public String getMimeType()
  {
    return "video/webm";
  }

}
