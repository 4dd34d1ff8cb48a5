// Stand-in for the host framework's ord InvalidRootSchemeException (the framework core is absent).
package javax.baja.naming;

public class InvalidRootSchemeException
  extends UnresolvedException
{
  public InvalidRootSchemeException() {}
  public InvalidRootSchemeException(String msg) { super(msg); }
  public InvalidRootSchemeException(String msg, Throwable cause) { super(msg, cause); }
}
