/*
 * Gives the driver its own Niagara type for a plain virtual component; all behavior is inherited
 * from the superclass.
 */
package com.tridium.nd.virtual;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BNiagaraVirtualComponent extends com.tridium.nv.BNiagaraVirtualComponent
{
  @Override public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualComponent.class);
}
