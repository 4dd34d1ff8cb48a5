/*
 * Models a stored AAC audio file as a BAudioFile subtype. It declares the aac extension, reports
 * the MIME type audio/aac, keeps the parent's audio icon and adds no state of its own.
 */
package javax.baja.file.types.audio;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A file in <a href='http://wikipedia.org/wiki/Advanced_Audio_Coding'> AAC</a> format.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "aac")
)
public class BAacFile extends BAudioFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Loaded once when the class initializes; getType returns it so an instance reports this AAC
   * type instead of BAudioFile.TYPE.
   */
  public static final Type TYPE = Sys.loadType(BAacFile.class);

//////
// Constructor
/////

public BAacFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BAacFile()
{
}

//////
// Strings
/////

public String getMimeType()            { return "audio/aac"; }

}
