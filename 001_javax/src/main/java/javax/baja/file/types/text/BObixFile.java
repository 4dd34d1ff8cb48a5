/*
 * Represents an oBIX document under the obix extension. It extends BXmlFile and overrides only its
 * Type and icon, so its MIME type is whatever BXmlFile reports.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A file type that can be referenced in various bayviews.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "obix")
)
public class BObixFile extends BXmlFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded at class initialization; getType returns this instead of BXmlFile's type.
   */
  public static final Type TYPE = Sys.loadType(BObixFile.class);

//////
// Constructor
/////

public BObixFile(BIFileStore fileStore)
{
  // Hands the store to BXmlFile's constructor, the only parent constructor this class uses.
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BObixFile()
{
}

////////////////////////////////////////////////////////////////
// BIObject
////////////////////////////////////////////////////////////////

  public BIcon getIcon() 
  { 
    return icon; 
  }
  
  /**
   * A static obix.png icon shared by all instances, replacing any icon inherited from BXmlFile.
   */
  private static final BIcon icon = BIcon.std("obix.png");
  
}
