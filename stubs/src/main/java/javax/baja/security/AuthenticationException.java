// Stand-in for the host framework's AuthenticationException (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

public class AuthenticationException
  extends BajaRuntimeException
{
  public AuthenticationException() {}
  public AuthenticationException(String msg) { super(msg); }
  public AuthenticationException(String msg, Throwable cause) { super(msg, cause); }
}
