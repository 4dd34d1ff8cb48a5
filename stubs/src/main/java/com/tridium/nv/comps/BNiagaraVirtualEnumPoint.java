// Stand-in for the niagara-virtual module's virtual EnumPoint (nv module absent): a virtual component of that kind.
package com.tridium.nv.comps;

import com.tridium.nv.BNiagaraVirtualComponent;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraVirtualEnumPoint
  extends BNiagaraVirtualComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualEnumPoint.class);
}
