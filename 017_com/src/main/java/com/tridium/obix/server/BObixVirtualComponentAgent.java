/*
 * Encodes virtual components through the base agent, then asks the component's own virtual gateway
 * to load its virtual slots. Loading starts only after the base encode call has returned. The
 * result of super.encode is ignored, and true is returned whenever no exception is thrown.
 */
package com.tridium.obix.server;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;

@NiagaraType(agent = @AgentOn(types = "baja:VirtualComponent", requiredPermissions = "r"))
public class BObixVirtualComponentAgent
  extends BObixAgent
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixVirtualComponentAgent.class);

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

////////////////////////////////////////////////////////////////
// Encode
////////////////////////////////////////////////////////////////
  @Override
  public boolean encode(OrdTarget target, ObixEncoder encoder)
  throws Exception
  {
    // Base encoding runs first, so slot loading never runs if it throws.
    super.encode(target, encoder);
    BObject o = target.get();
    if (o instanceof BVirtualComponent)
    {
      BVirtualComponent vc = (BVirtualComponent) o;
      // Only BVirtualComponent targets load slots; any other object skips this step and still
      // returns true.
      vc.getVirtualGateway().loadVirtualSlots(vc);
    }
    return true;
  }
}
