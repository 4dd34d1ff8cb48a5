package javax.baja.retention;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A retainable that knows when it last changed, by which policies order and age it.
 */
@NiagaraType
public interface BILastModifiedRetainable
  extends BIRetainable
{
  Type TYPE = Sys.loadType(BILastModifiedRetainable.class);

  /**
   * Policies sort retainables by this, newest first. BTimeSinceLastModified keeps those whose time
   * is null.
   */
  BAbsTime getLastModified();
}
