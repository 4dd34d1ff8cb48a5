// Stand-in for the niagara-virtual module's property substitute (nv module absent): a local value that stands for a remote property of a virtual component.
package com.tridium.nv;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInterface;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public interface BINiagaraVirtualPropertySubstitute
  extends BInterface
{
  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BINiagaraVirtualPropertySubstitute.class);

  BFacets nvFilterFacets(BFacets facets);
  void nvRead(BNiagaraVirtualComponent vParent, BValue val, Context cx);
  BValue nvWrite(BNiagaraVirtualComponent vParent);
}
