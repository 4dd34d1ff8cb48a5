package javax.baja.file.types.text;

import javax.baja.file.BIDataFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface supported by all files containing text content.
 *
 */
@NiagaraType
public interface BITextFile
  extends BIDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
    Type TYPE = Sys.loadType(BITextFile.class);
  
}
