package javax.baja.obix.driver.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * BObixPointFolder is a folder of oBIX proxy points.
 */
@NiagaraType
public class BObixPointFolder
  extends BFolder
{
  /**
   * Gives folders of oBIX proxy points their own type; it adds no behavior of its own.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixPointFolder.class);
}
