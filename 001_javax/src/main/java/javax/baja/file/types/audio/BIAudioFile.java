package javax.baja.file.types.audio;

import javax.baja.file.BIDataFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface supported by all files containing audio data.
 *
 */
@NiagaraType
public interface BIAudioFile
  extends BIDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
    Type TYPE = Sys.loadType(BIAudioFile.class);
  
}
