// Stand-in for the fox module's proxy session (fox module absent): the base of fox sessions; make gives a fox session of its own to a station, logging in with the given credentials.
package javax.baja.fox;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BHost;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFoxProxySession
  extends javax.baja.naming.BSession
{
  public static BFoxProxySession make(BHost host, int port, boolean foxs, BUsernameAndPassword credentials)
  {
    BFoxSession s = BFoxSession.make(null, host, port, foxs);
    s.getConnection().setUseFoxs(foxs);
    s.getConnection().setCredentials(credentials);
    return s;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxProxySession.class);
}
