// Stand-in for the host framework's "local:" ord scheme: resolves to the local host (the framework core is absent).
package com.tridium.sys.naming;

import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "local")
public final class BLocalScheme
  extends BOrdScheme
{
  public static final BLocalScheme INSTANCE = new BLocalScheme();

  private BLocalScheme() { super("local"); }

  public OrdQuery parse(String body)
  {
    return new OrdQuery()
    {
      public boolean isHost() { return true; }
      public boolean isSession() { return false; }
      public String getScheme() { return "local"; }
      public String getBody() { return body; }
      public void normalize(OrdQueryList list, int index) { list.trim(index); }
      public String toString() { return "local:" + body; }
    };
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, BLocalHost.INSTANCE);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalScheme.class);
}
