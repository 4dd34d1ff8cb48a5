/*
 * Represents a stylesheet under the css extension. It extends BTextFile, reports text/css and adds
 * no state, so all other behaviour comes from the text parent.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * File with Cascading Style Sheets styling information.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "css")
)
public class BCssFile extends BTextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded once per class; getType returns it so the file reports as CSS instead of as a plain
   * text file.
   */
  public static final Type TYPE = Sys.loadType(BCssFile.class);

//////
// Constructor
/////

public BCssFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BCssFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "text/css"; }

}
