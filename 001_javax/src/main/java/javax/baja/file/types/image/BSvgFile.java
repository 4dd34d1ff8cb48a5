/*
 * Represents an SVG image under the svg extension. It extends BImageFile, so it keeps the image
 * icon, and it also implements BIXmlFile, which extends BITextFile, so code checking for XML or
 * text files accepts it as well. It reports image/svg+xml.
 */
package javax.baja.file.types.image;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BIXmlFile;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An image file in <a href='http://wikipedia.org/wiki/Svg'>SVG</a> format.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "svg")
)
public class BSvgFile
  extends BImageFile
  implements BIXmlFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * getType returns this value, so the file is identified as SVG even though it matches the image,
   * XML and text interfaces at once.
   */
  public static final Type TYPE = Sys.loadType(BSvgFile.class);

//////
// Constructor
/////

public BSvgFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BSvgFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "image/svg+xml"; }

}
