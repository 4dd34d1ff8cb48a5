// Stand-in for the host framework's "virtual:" ord scheme (the framework core is absent): the virtual components of the virtual gateway at or above the base, which the gateway makes as they are named.
package javax.baja.virtual;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "virtual")
public final class BVirtualScheme
  extends BOrdScheme
{
  public static final BVirtualScheme INSTANCE = new BVirtualScheme();

  private BVirtualScheme() { super("virtual"); }

  public OrdQuery parse(String body) { return new VirtualPath(body); }

  /** The virtual component (or value) the path names: absolute from the gateway, relative from the base. */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    List<String> names = new ArrayList<>();
    BComplex gateway = base.get() instanceof BComplex ? (BComplex)base.get() : null;
    for (; gateway != null && !(gateway instanceof BVirtualGateway); gateway = gateway.getParent()) names.add(0, gateway.getName());
    if (gateway == null) throw new UnresolvedException("No virtual gateway for " + query);
    VirtualPath path = (VirtualPath)query;
    if (path.isRelative()) path = VirtualPath.convertFromSlotPath(new VirtualPath("/" + String.join("/", names)).merge(path));
    ((BVirtualGateway)gateway).ensureVirtualsLoaded(new BOrd[] { BOrd.make(path) });
    BValue v = (BValue)gateway;
    for (String n : path.getNames())
      if (!(v instanceof BComplex) || (v = ((BComplex)v).get(n)) == null) throw new UnresolvedException(query.toString());
    return new OrdTarget(base, (BObject)v);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualScheme.class);
}
