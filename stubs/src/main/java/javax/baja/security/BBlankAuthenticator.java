// Stand-in for the host framework's authenticator that keeps no secret, for users whose identity is proven elsewhere (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBlankAuthenticator
  extends BAbstractAuthenticator
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlankAuthenticator.class);
}
