/*
 * Base class for the video file types: it extends BDataFile, implements the BIVideoFile interface,
 * which adds only a TYPE constant, and supplies defaults that subclasses such as BAviFile inherit
 * or override. The subclasses shown override getType and getMimeType but keep the shared video
 * icon.
 */
package javax.baja.file.types.video;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * VideoFile is the base class for all video file types.
 */
@NiagaraType
public class BVideoFile
  extends BDataFile
  implements BIVideoFile
{
  public Type getType() { return TYPE; }  

/////////////////////////////////////////////////////////////////////
//Creation
/////////////////////////////////////////////////////////////////////
  
  public BVideoFile(BIFileStore store)
  {
    super(store);
  }  
  public BVideoFile() 
  {
    super();
  }  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Type for VideoFile */ 
  public static final Type TYPE = Sys.loadType(BVideoFile.class);
  
////////////////////////////////////////////////////////////////
// DataFile
////////////////////////////////////////////////////////////////   

  @Override
  public String getMimeType()
  {
    // Wildcard used when no concrete format is known; each subclass shown here returns a specific
    // type instead.
    return "video/*";
  }
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("video.png");

} // End of BVideoFile
