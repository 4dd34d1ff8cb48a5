// Stand-in for the host framework's "view:" ord scheme (the framework core is absent): names a view of the target before it, which it leaves as it is.
package com.tridium.sys.naming;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "view")
public final class BViewScheme
  extends BOrdScheme
{
  public static final BViewScheme INSTANCE = new BViewScheme();

  private BViewScheme() { super("view"); }

  @Override
  public OrdQuery parse(String body) { return new ViewQuery(body); }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, base.get());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BViewScheme.class);
}
