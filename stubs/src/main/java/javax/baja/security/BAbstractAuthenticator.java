// Stand-in for the host framework's base of a user's authenticator (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractAuthenticator
  extends BStruct
{
  /** True when the user must set new credentials before logging in. */
  public boolean requiresCredentialsReset() { return false; }

  public static final Type TYPE = Sys.loadType(BAbstractAuthenticator.class);
}
