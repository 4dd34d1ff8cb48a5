// Stand-in for the host framework's "ip:" ord scheme (the framework core is absent): resolves to the host of the name or address in its body.
package javax.baja.naming;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "ip")
public final class BIpScheme
  extends BOrdScheme
{
  public static final BIpScheme INSTANCE = new BIpScheme();

  private BIpScheme() { super("ip"); }

  public OrdQuery parse(String body)
  {
    return new OrdQuery()
    {
      public boolean isHost() { return true; }
      public boolean isSession() { return false; }
      public String getScheme() { return "ip"; }
      public String getBody() { return body; }
      public void normalize(OrdQueryList list, int index) { list.trim(index); }
      public String toString() { return "ip:" + body; }
    };
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, new BIpHost(query.getBody()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpScheme.class);
}
