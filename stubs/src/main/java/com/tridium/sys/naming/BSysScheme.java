// Stand-in for the host framework's "sys:" ord scheme (the framework core is absent): routes the queries after it to the station's SystemDb service, which fails to resolve when the station has none.
package com.tridium.sys.naming;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "sys")
public final class BSysScheme
  extends BOrdScheme
{
  public static final BSysScheme INSTANCE = new BSysScheme();

  private BSysScheme() { super("sys"); }

  /** The station's SystemDb service, which the next query runs against. */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    for (BComponent s : Sys.getServices(javax.baja.sys.BIService.TYPE))
      if (s.getType().toString().equals("systemDb:SystemDbService")) return new OrdTarget(base, s);
    throw new UnresolvedException("No SystemDb in the station: " + query);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSysScheme.class);
}
