// Stand-in for the host framework's "type:" ord scheme (the framework core is absent): "type:module:Name" resolves to an instance of that type, the target of a type's RPC methods.
package com.tridium.sys.naming;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "type")
public final class BTypeScheme
  extends BOrdScheme
{
  public static final BTypeScheme INSTANCE = new BTypeScheme();

  private BTypeScheme() { super("type"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    try
    {
      return new OrdTarget(base, Sys.getType(query.getBody().trim()).getInstance());
    }
    catch (BajaRuntimeException e)
    {
      throw new UnresolvedException(query.toString());
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeScheme.class);
}
