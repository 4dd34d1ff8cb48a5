package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An image file in <a href='http://wikipedia.org/wiki/Png'>PNG</a> format.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "png")
)
public class BPngFile extends BImageFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded once when the class initializes; getType returns it so the file reports as PNG and not
   * as a generic image.
   */
  public static final Type TYPE = Sys.loadType(BPngFile.class);

//////
// Constructor
/////

public BPngFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BPngFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "image/png"; }

}
