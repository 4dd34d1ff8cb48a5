package javax.baja.file.types.image;

import javax.baja.file.BIDataFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface supported by all files containing image data.
 *
 */
@NiagaraType
public interface BIImageFile
  extends BIDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
    Type TYPE = Sys.loadType(BIImageFile.class);
  
}
