/*
 * Gives the driver its own Niagara type for virtual component info; all behavior is inherited from
 * the superclass.
 */
package com.tridium.nd.virtual;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BNiagaraVirtualComponentInfo extends com.tridium.nv.BNiagaraVirtualComponentInfo
{
  @Override public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualComponentInfo.class);
}
