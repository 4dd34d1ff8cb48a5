// Stand-in for the niagara-virtual module's gateway component (nv module absent): the virtual component a station's virtual gateway hangs from.
package com.tridium.nv.comps;

import com.tridium.nv.BNiagaraVirtualComponent;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraVirtualGatewayComponent
  extends BNiagaraVirtualComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualGatewayComponent.class);
}
