/*
 * Abstract Baja component for routing an inbound string message. Subclasses implement route and
 * report failure by throwing a RouterExtException.
 */
package com.norderio.jsonToolkit.inbound.routing.ext;

import com.norderio.jsonToolkit.inbound.BJsonInbound;
import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BRouterExt
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRouterExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean isParentLegal(BComponent parent)
  {
    // Delegates the placement check to ParentLegal.is with the BJsonInbound type as the required
    // parent type.
    return ParentLegal.is(this, parent, BJsonInbound.TYPE);
  }

  public abstract void route(BString message)
    throws RouterExtException;
}
