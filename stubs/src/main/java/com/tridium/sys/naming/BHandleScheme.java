// Stand-in for the host framework's "h:" ord scheme: finds a component by its handle in a space (the framework core is absent).
package com.tridium.sys.naming;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "h")
public final class BHandleScheme
  extends BOrdScheme
{
  public static final BHandleScheme INSTANCE = new BHandleScheme();

  private BHandleScheme() { super("h"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BComponentSpace space = base.getComponentSpace();
    if (space == null && Sys.getStation() != null) space = Sys.getStation().getComponentSpace();
    BComponent c = space == null ? null : space.findByHandle(query.getBody());
    if (c == null) throw new UnresolvedException(query.toString());
    return new OrdTarget(base, c);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHandleScheme.class);
}
