package javax.baja.file.types.audio;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An audio file in <a href='http://en.wikipedia.org/wiki/Mp4'>MP4</a> format.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "m4a")
)
public class BM4aFile
  extends BAudioFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Each format declares its own TYPE; without this field and the getType override, the file would
   * report as a plain BAudioFile.
   */
  public static final Type TYPE = Sys.loadType(BM4aFile.class);

//////
// Constructor
/////

public BM4aFile(BIFileStore fileStore)
{
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BM4aFile()
{
}

//////
// Strings
/////

public String getMimeType() { return "audio/mp4"; }

}
