package com.tridium.nd;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNSpaceScheme is the "nspace:" ord scheme of the Niagara network's space:
 * an empty body is the station's component space; "name[/a/b]" is the
 * network's station of that name, or the component at the slot path below it.
 */
@NiagaraType(ordScheme = "nspace")
public final class BNSpaceScheme
  extends BOrdScheme
{
  public static final BNSpaceScheme INSTANCE = new BNSpaceScheme();

  private BNSpaceScheme() { super("nspace"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BStation station = Sys.getStation();
    // Without a running station nothing can resolve, even an empty body.
    if (station == null || station.getComponentSpace() == null) throw new UnresolvedException("No station");
    String body = query.getBody();
    if (body.isEmpty()) return new OrdTarget(base, station.getComponentSpace());

    BNiagaraNetwork network = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    // Example: "north/Drivers/x" names station "north", then its child "Drivers", then that
    // child's "x".
    SlotPath path = new SlotPath(body);
    // When the network service is missing, v stays null and the ord fails below.
    BValue v = network == null ? null : (BValue)network.getNiagaraStation(path.getNameAt(0));
    // The walk stops at the first slot that is not a component, or that does not exist.
    for (int i = 1; v instanceof BComponent && i < path.depth(); i++) v = ((BComponent)v).get(path.getNameAt(i));
    // The whole query text goes into the exception, to show which ord failed.
    if (!(v instanceof BComponent)) throw new UnresolvedException(query.toString());
    return new OrdTarget(base, (BComponent)v);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNSpaceScheme.class);
}
