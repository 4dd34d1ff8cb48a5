// Stand-in for the host framework's base of a user's authenticator (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractAuthenticator
  extends BStruct
{
  public static final Type TYPE = Sys.loadType(BAbstractAuthenticator.class);
}
