/*
 * Represents an icon-format image under the ico extension. It reports image/x-icon and otherwise
 * behaves exactly as a BImageFile, including the shared image icon.
 */
package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An image file in <a href='http://wikipedia.org/wiki/Ico_file_format'>ICO</a> format.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "ico")
)
public class BIcoFile extends BImageFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded once per class; getType hands back this value so the ICO subtype, not BImageFile.TYPE,
   * is reported.
   */
  public static final Type TYPE = Sys.loadType(BIcoFile.class);

//////
// Constructor
/////

public BIcoFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BIcoFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "image/x-icon"; }

}
