/*
 * M4V video file type, found through the m4v extension in the annotation; it reuses the BVideoFile
 * icon and store handling and changes only its Type and MIME string.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
  (ext = @FileExt(name = "m4v")
  )
public class BM4vFile
  extends BVideoFile
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BM4vFile.class);
  
  public BM4vFile(BIFileStore store)
  {
    super(store);
  }  

  public BM4vFile()
  {
    super();
  }

  @Override
  public String getMimeType()
  {
    return "video/x-m4v";
  }

} // End of BM4vFile
