/*
 * Represents a JPEG image. Six extensions (jpeg, jpg, jpe, jif, jfif and jfi) all map to this one
 * type, so photo.jpg and photo.jfif both report image/jpeg. The icon and storage handling come
 * from BImageFile.
 */
package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An image file in <a href='http://wikipedia.org/wiki/JPEG'>JPEG</a> format.
 *
 */
@NiagaraType(
  ext = { @FileExt(name = "jpeg"), @FileExt(name = "jpg"), 
          @FileExt(name = "jpe"),  @FileExt(name = "jif"),
          @FileExt(name = "jfif"), @FileExt(name = "jfi") }
)
public class BJpegFile extends BImageFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  // Loaded at class initialization; getType returns it, so every one of the six extensions yields
  // this same JPEG type.
  public static final Type TYPE = Sys.loadType(BJpegFile.class);

//////
// Constructor
/////

public BJpegFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BJpegFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "image/jpeg"; }

}
