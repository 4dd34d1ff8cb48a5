/*
 * Represents JavaScript under the js extension. It extends BDataFile directly and is marked as
 * text only through BITextFile, so it does not inherit BTextFile behaviour. It reports
 * text/javascript and the generic file.png icon, which mirrors the manifest type's layout.
 */
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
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
  ext = @FileExt(name = "js")
)
public class BJavascriptFile
  extends BDataFile
  implements BITextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded at class initialization; getType returns it.
   */
  public static final Type TYPE = Sys.loadType(BJavascriptFile.class);

//////
// Constructor
/////

public BJavascriptFile(BIFileStore fileStore)
{
  // Sends the store straight to BDataFile, skipping any text-file parent.
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BJavascriptFile()
{
}

//////
// Strings
/////

public String getMimeType() { return "text/javascript"; }

////////////////////////////////////////////////////////////////
// BIObject
////////////////////////////////////////////////////////////////
  
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * A static icon shared by every instance; it is the same file.png name the manifest and TTL
   * types use.
   */
  private static final BIcon icon = BIcon.std("file.png");

}
