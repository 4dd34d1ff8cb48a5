package com.tridium.nd.ui.px;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BReloadVirtualPxAction is the action a virtual component gets while Px files
 * are imported on demand: it reloads each virtual Px view of the component.
 */
@NiagaraType
public class BReloadVirtualPxAction
  extends BAction
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReloadVirtualPxAction.class);

  /**
   * The action takes no parameter and returns nothing, so it is invoked with a null argument and
   * its result is null.
   */
  public Type getParameterType() { return null; }
  public BValue getParameterDefault() { return null; }
  public Type getReturnType() { return null; }

  public BValue invoke(BComponent target, BValue arg)
  {
    // Only direct children that are BNiagaraVirtualPxView are reloaded; a component without any is
    // left as it is.
    for (BNiagaraVirtualPxView view : target.getChildren(BNiagaraVirtualPxView.class))
      view.reloadPxView();
    return null;
  }
}
