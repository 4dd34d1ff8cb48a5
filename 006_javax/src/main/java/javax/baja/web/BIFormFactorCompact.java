package javax.baja.web;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIFormFactorCompact is the base interface for all compact
 * applet components and handlers.
 *
 */
@NiagaraType
public interface BIFormFactorCompact
  extends BIFormFactor
{

  /**
   * Marker for the compact form factor; adds nothing beyond the type.
   */
  public static final Type TYPE = Sys.loadType(BIFormFactorCompact.class);

  
}
