package javax.baja.web;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIFormFactorMax is the base interface for all maximized
 * applet components and handlers.
 *
 */
@NiagaraType
public interface BIFormFactorMax
  extends BIFormFactor
{

  /**
   * Marker for the max form factor; adds nothing beyond the type.
   */
  public static final Type TYPE = Sys.loadType(BIFormFactorMax.class);


}
