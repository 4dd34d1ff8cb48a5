package javax.baja.file.types.application;

import javax.baja.file.BIDataFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIApplicationFile identifies an interface for files that have specific application uses
 *
 */
@NiagaraType
public interface BIApplicationFile
  extends BIDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIApplicationFile.class);

}
