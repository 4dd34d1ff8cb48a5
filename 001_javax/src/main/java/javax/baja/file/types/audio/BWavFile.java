/*
 * Represents WAV audio. It declares both the wav and wave extensions for this one type, so
 * sound.wav and sound.wave both report audio/wav, and it inherits the audio icon and storage
 * handling from BAudioFile.
 */
package javax.baja.file.types.audio;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An audio file in <a href='http://www.digitizationguidelines.gov/audio/wave.html'>WAV</a> format.
 *
 */
@NiagaraType(
  ext = { @FileExt(name = "wav"), @FileExt(name = "wave") }
)
public class BWavFile
  extends BAudioFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWavFile.class);

//////
// Constructor
/////

public BWavFile(BIFileStore fileStore)
{
  // Forwards the store unchanged through BAudioFile to BDataFile.
  super(fileStore);
}

/**
 * Zero-arg constructor
 */
public BWavFile()
{
}

//////
// Strings
/////

public String getMimeType() { return "audio/wav"; }

}
