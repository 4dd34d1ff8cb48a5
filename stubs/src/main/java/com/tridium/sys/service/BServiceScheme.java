// Stand-in for the host framework's "service:" ord scheme: "service:module:Type" resolves to the station's service of that type (the framework core is absent).
package com.tridium.sys.service;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "service")
public final class BServiceScheme
  extends BOrdScheme
{
  public static final BServiceScheme INSTANCE = new BServiceScheme();

  private BServiceScheme() { super("service"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    try
    {
      Type type = Sys.getType(query.getBody().trim());
      // a fox session, or a component reached over one, resolves the services of the station at its other end
      Object session = base.get() instanceof javax.baja.sys.BComponent ? ((javax.baja.sys.BComponent)base.get()).getSession() : null;
      if (base.get() instanceof com.tridium.fox.sys.BFoxSession) session = base.get();
      if (session instanceof com.tridium.fox.sys.BFoxSession) return new OrdTarget(base, ((com.tridium.fox.sys.BFoxSession)session).getService(type));
      return new OrdTarget(base, (BObject)Sys.getService(type));
    }
    catch (BajaRuntimeException e)
    {
      throw new UnresolvedException(query.toString());
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServiceScheme.class);
}
