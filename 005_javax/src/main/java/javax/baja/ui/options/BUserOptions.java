package javax.baja.ui.options;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUserOptions is the abstract base for user specific options.
 *
 */
@NiagaraType
public abstract class BUserOptions
  extends BOptions
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Abstract base type; concrete user options subclasses supply their own TYPE.
   */
  public static final Type TYPE = Sys.loadType(BUserOptions.class);
}
