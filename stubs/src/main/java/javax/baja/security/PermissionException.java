// Stand-in for the host framework's PermissionException (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

public class PermissionException
  extends BajaRuntimeException
{
  public PermissionException() {}
  public PermissionException(String msg) { super(msg); }
  public PermissionException(String msg, Throwable cause) { super(msg, cause); }
}
