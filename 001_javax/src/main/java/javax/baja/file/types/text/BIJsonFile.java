package javax.baja.file.types.text;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface supported by all files containing json text.
 */
@NiagaraType
public interface BIJsonFile
  extends BITextFile
{
  /**
   * The type of the interface, used in checks such as is(BIJsonFile.TYPE).
   */
  Type TYPE = Sys.loadType(BIJsonFile.class);
}
