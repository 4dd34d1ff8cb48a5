/*
 * Represents comma-separated data under the csv extension. It is a BTextFile subtype that
 * overrides only its Type and the MIME string text/csv.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A file type that can be referenced in various bayviews.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "csv")
)
public class BCsvFile extends BTextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded at class initialization; getType returns this value rather than BTextFile's type.
   */
  public static final Type TYPE = Sys.loadType(BCsvFile.class);

//////
// Constructor
/////

public BCsvFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BCsvFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "text/csv"; }

}
