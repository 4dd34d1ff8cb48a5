// Stand-in for the query module's "single:" ord scheme (module absent): the one object of a query result.
package com.tridium.query;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSingleScheme
  extends BOrdScheme
{
  public static final BSingleScheme INSTANCE = new BSingleScheme();

  private BSingleScheme() { super("single"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    // This stub fails every single: ord, whatever the base; the query module's scheme resolves to
    // the one object of the base's query result.
    throw new UnresolvedException("single: is not served here: " + query);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSingleScheme.class);
}
