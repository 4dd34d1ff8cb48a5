package javax.baja.web;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIWebProfile marks a profile that a web client is served with.
 */
@NiagaraType
public interface BIWebProfile
  extends BInterface
{
  /**
   * Registers the interface with the type system so components can be checked against it.
   */
  Type TYPE = Sys.loadType(BIWebProfile.class);
}
