package javax.baja.web;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIFormFactorMini is the base interface for all minimized
 * applet components and handlers.
 */
@NiagaraType
public interface BIFormFactorMini
  extends BIFormFactor
{

  /**
   * Marker for the mini form factor; adds nothing beyond the type.
   */
  public static final Type TYPE = Sys.loadType(BIFormFactorMini.class);


}
