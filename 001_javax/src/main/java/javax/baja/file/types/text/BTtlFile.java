/*
 * Represents a file with the ttl extension as a BTextFile subtype. It reports text/plain and
 * overrides getIcon to return the generic file.png, so it does not show whatever icon BTextFile
 * returns.
 */
package javax.baja.file.types.text;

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
  ext = @FileExt(name = "ttl")
)
public class BTtlFile
  extends BTextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded once per class; getType returns it, so the file keeps its own identity even though its
   * MIME type is plain text.
   */
  public static final Type TYPE = Sys.loadType(BTtlFile.class);

//////
// Constructor
/////

public BTtlFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BTtlFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "text/plain"; }

////////////////////////////////////////////////////////////////
// BIObject
////////////////////////////////////////////////////////////////

  public BIcon getIcon() 
  { 
    return icon; 
  }
  
  /**
   * A static icon shared by all instances and read by getIcon.
   */
  private static final BIcon icon = BIcon.std("file.png");
  
}
