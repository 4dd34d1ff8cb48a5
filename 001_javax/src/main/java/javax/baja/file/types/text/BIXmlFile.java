package javax.baja.file.types.text;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface supported by all files containing xml text.
 *
 */
@NiagaraType
public interface BIXmlFile
  extends BITextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
    Type TYPE = Sys.loadType(BIXmlFile.class);
  
}
