package javax.baja.web;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BServletView is the base of the views that a servlet renders for an ord.
 */
@NiagaraType
public abstract class BServletView
  extends BSingleton
  implements BIAgent
{
  /**
   * Subclasses override this with their own TYPE; otherwise they report the abstract base type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServletView.class);
}
