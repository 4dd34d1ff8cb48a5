/*
 * QuickTime video file type; unlike the single-extension video types here, its annotation lists
 * two extensions, mov and qt, so both map to this one class and its MIME string.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
  (ext = {
    @FileExt(name = "mov"),
    @FileExt(name = "qt")
  }
  )
public class BQuickTimeFile
  extends BVideoFile
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BQuickTimeFile.class);
  
  public BQuickTimeFile(BIFileStore store)
  {
    super(store);
  }  

  public BQuickTimeFile()
  {
    super();
  }
  
  @Override
  public String getMimeType()
  {
    // Files with either the mov or the qt extension report this same MIME type.
    return "video/quicktime";
  }

} // End of BQuickTimeFile
