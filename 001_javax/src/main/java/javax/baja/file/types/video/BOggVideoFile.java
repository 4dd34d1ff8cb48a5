/*
 * Ogg video file type bound to the ogv extension; it supplies only a Type and a MIME string,
 * inheriting icon and store handling from BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
  (ext = @FileExt(name = "ogv")
  )
public class BOggVideoFile
  extends BVideoFile
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }  
  // Loaded once from this class so getType can return it.
  public static final Type TYPE = Sys.loadType(BOggVideoFile.class);
  
  public BOggVideoFile(BIFileStore store)
  {
    super(store);
  }  

  public BOggVideoFile()
  {
    super();
  }
  
  @Override
  public String getMimeType()
  {
    return "video/ogg";
  }

} // End of BOggVideoFile
