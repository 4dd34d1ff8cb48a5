// Stand-in for the secure fox ord scheme (fox module absent): "foxs:port" (or "foxs:host:port") after a host gives the session over TLS to the station of this process at that port; default port 4911.
package com.tridium.fox.sys;

@javax.baja.nre.annotations.NiagaraType(ordScheme = "foxs")
public class BFoxsScheme
  extends BFoxScheme
{
  public static final BFoxsScheme INSTANCE = new BFoxsScheme();

  private BFoxsScheme() { super("foxs"); }

  public javax.baja.naming.OrdQuery parse(String body) { return new FoxQuery(body); }

  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BFoxsScheme.class);

  public static class FoxQuery
    extends BFoxScheme.FoxQuery
  {
    public FoxQuery(String body) { super("foxs", body, 4911); }
  }
}
