package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An image file in <a href='http://wikipedia.org/wiki/Gif'>GIF</a> format.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "gif")
)
public class BGifFile extends BImageFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded at class initialization; getType returns it so the file is identified as a GIF rather
   * than a generic image.
   */
  public static final Type TYPE = Sys.loadType(BGifFile.class);

//////
// Constructor
/////

public BGifFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BGifFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "image/gif"; }

}
