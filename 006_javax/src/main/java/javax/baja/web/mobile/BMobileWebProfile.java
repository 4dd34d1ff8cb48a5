package javax.baja.web.mobile;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMobileWebProfile is the base of the profiles that serve mobile web clients.
 */
@NiagaraType
public abstract class BMobileWebProfile
  extends BSingleton
  implements BIMobileWebProfile
{
  /**
   * A subclass that does not override getType reports this abstract base type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMobileWebProfile.class);
}
