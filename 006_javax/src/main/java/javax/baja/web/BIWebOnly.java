package javax.baja.web;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIWebOnly marks a view that is offered only in the browser, not in the desktop shell.
 */
@NiagaraType
public interface BIWebOnly
  extends BInterface
{
  /**
   * Registers the interface with the type system so components can be checked against it.
   */
  Type TYPE = Sys.loadType(BIWebOnly.class);
}
