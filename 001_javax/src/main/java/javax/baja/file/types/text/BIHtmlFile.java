package javax.baja.file.types.text;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface supported by all files containing html text.
 *
 */
@NiagaraType
public interface BIHtmlFile
  extends BITextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
    Type TYPE = Sys.loadType(BIHtmlFile.class);
  
}
