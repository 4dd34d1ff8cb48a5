/*
 * WMV video file type bound to the wmv extension; it changes only the Type and the MIME string,
 * leaving the icon and store handling to BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
  (ext = @FileExt(name = "wmv")
  )
public class BWmvFile
  extends BVideoFile
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BWmvFile.class);
  
  public BWmvFile(BIFileStore store)
  {
    super(store);
  }  

  public BWmvFile()
  {
    super();
  }
  
  @Override
  public String getMimeType()
  {
    return "video/x-ms-wmv";
  }

} // End of BWmvFile
