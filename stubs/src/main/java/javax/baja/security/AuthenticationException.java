// Stand-in for the host framework's AuthenticationException (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

public class AuthenticationException
  extends BajaRuntimeException
{
  public AuthenticationException() {}
  public AuthenticationException(String msg) { super(msg); }
  public AuthenticationException(String msg, Throwable cause) { super(msg, cause); }

  /** @param loginFailureCause why the login failed, sent to the client */
  public AuthenticationException(String msg, Enum<?> loginFailureCause) { super(msg); this.loginFailureCause = loginFailureCause; }

  /** Why the login failed, or null. */
  public Enum<?> getLoginFailureCause() { return loginFailureCause; }

  private Enum<?> loginFailureCause;
}
