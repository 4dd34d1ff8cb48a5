package javax.baja.file.types.audio;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An audio file.
 *
 */
@NiagaraType
public class BAudioFile
  extends BDataFile
  implements BIAudioFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAudioFile.class);

//////
// Constructor
/////

public BAudioFile(BIFileStore fileStore)
{
  // Passes the backing store straight to BDataFile; this class keeps no copy of it, so subclass
  // constructors that chain here end up there too.
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BAudioFile()
{
}

//////
// Strings
/////

public String getMimeType() { return "audio/*"; }

////////////////////////////////////////////////////////////////
// BIObject
////////////////////////////////////////////////////////////////
  
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Built once and shared by every instance, and by any subclass that does not override getIcon.
   */
  private static final BIcon icon = BIcon.std("audio.png");

}
