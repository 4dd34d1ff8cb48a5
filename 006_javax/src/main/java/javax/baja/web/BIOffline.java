package javax.baja.web;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIOffline indicates components can
 * handle being offline.
 *
 */
@NiagaraType
public interface BIOffline
  extends BInterface
{

  /**
   * Marker interface only; implementing it is the whole signal.
   */
  public static final Type TYPE = Sys.loadType(BIOffline.class);

  
}
