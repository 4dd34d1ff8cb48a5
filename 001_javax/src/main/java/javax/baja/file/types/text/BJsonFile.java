/*
 * Represents JSON under the json extension. It extends BTextFile, also implements BIJsonFile, and
 * reports application/json rather than a text/ subtype.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * File with Json information.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "json")
)
public class BJsonFile extends BTextFile 
  implements BIJsonFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded once per class; getType returns it so checks by type can tell JSON apart from other
   * text files.
   */
  public static final Type TYPE = Sys.loadType(BJsonFile.class);

//////
// Constructor
/////

public BJsonFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BJsonFile()
{
}

//////
// Strings
/////

public String getMimeType() { return "application/json"; }

}
