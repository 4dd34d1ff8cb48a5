/*
 * AVI video file type: the annotation lists the avi extension, and the class keeps the video icon
 * from BVideoFile while returning its own Type and a fixed MIME string.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
  (ext = @FileExt(name = "avi")
  )
public class BAviFile
  extends BVideoFile
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BAviFile.class);
  
  // Passes the store straight to BVideoFile.
  public BAviFile(BIFileStore store)
  {
    super(store);
  }  

  public BAviFile()
  {
    super();
  }
  
  @Override
  public String getMimeType()
  {
    return "video/avi";
  }

} // End of BAviFile
