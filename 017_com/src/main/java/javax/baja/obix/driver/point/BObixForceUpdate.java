package javax.baja.obix.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixForceUpdate is the action a proxy point is given to read its remote
 * object again, facets and ops included.
 */
@NiagaraType
public class BObixForceUpdate
  extends BAction
{
  @Override
  public Type getParameterType() { return null; }

  @Override
  public BValue getParameterDefault() { return null; }

  @Override
  public Type getReturnType() { return null; }

  /**
   * Acts through the action's parent, not the target. Any parent that is not a control point with
   * an oBIX proxy extension makes this a no-op.
   */
  @Override
  public BValue invoke(BComponent target, BValue arg)
  {
    if (getParent() instanceof BControlPoint && ((BControlPoint)getParent()).getProxyExt() instanceof BObixProxyExt)
      ((BObixProxyExt)((BControlPoint)getParent()).getProxyExt()).forceUpdate();
    return null;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixForceUpdate.class);
}
