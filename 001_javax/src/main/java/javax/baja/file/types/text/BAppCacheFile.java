/*
 * Represents an application cache manifest under the appcache extension. It is final and extends
 * BDataFile directly rather than BTextFile, and it is marked as text only through the BITextFile
 * interface. It reports text/cache-manifest and shows the generic file.png icon.
 */
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;

/**
 * An application cache manifest text file.
 *
 */
@NiagaraType(ext = @FileExt(name="appcache"))
public final class BAppCacheFile extends BDataFile
  implements BITextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public javax.baja.sys.Type getType() { return TYPE; }
  /**
   * Written with fully qualified names because Sys and Type are not imported in this file; it
   * still loads once at class initialization, like the other file types.
   */
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BAppCacheFile.class);

//////
// Constructor
/////

public BAppCacheFile(BIFileStore fileStore)
{
  // Passes the store directly to BDataFile.
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BAppCacheFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "text/cache-manifest"; }

////////////////////////////////////////////////////////////////
// BIObject
////////////////////////////////////////////////////////////////
  
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * A static icon shared by all instances; declaring it after getIcon is harmless because static
   * fields are set before any instance can call that method.
   */
  private static final BIcon icon = BIcon.std("file.png");

}
