package javax.baja.file.types.image;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An image file.
 *
 */
@NiagaraType
public class BImageFile
  extends BDataFile
  implements BIImageFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImageFile.class);

//////
// Constructor
/////

public BImageFile(BIFileStore fileStore)
{
  // Hands the backing store to BDataFile; format subclasses chain through here.
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BImageFile()
{
}

//////
// Strings
/////

public String getMimeType() { return "image/*"; }

////////////////////////////////////////////////////////////////
// BIObject
////////////////////////////////////////////////////////////////
  
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * One static icon shared by every image file instance that does not override getIcon.
   */
  private static final BIcon icon = BIcon.std("image.png");

}
