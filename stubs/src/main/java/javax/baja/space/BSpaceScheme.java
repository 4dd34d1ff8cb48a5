// Stand-in for the host framework's ord scheme of a space (the framework core is absent): resolves in the space of its type mounted under the local host.
package javax.baja.space;

import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSpaceScheme
  extends BOrdScheme
{
  protected BSpaceScheme(String id) { super(id); }

  public abstract Type getSpaceType();

  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query, BSpace space);

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    for (BINavNode n : BLocalHost.INSTANCE.getNavChildren())
    {
      if (n instanceof BSpace && ((BSpace)n).getType().is(getSpaceType())) return resolve(base, query, (BSpace)n);
    }
    throw new UnresolvedException("No " + getSpaceType() + " space mounted");
  }

  public static final Type TYPE = Sys.loadType(BSpaceScheme.class);
}
