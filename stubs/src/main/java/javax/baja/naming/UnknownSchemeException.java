// Stand-in for the host framework's ord UnknownSchemeException (the framework core is absent).
package javax.baja.naming;

public class UnknownSchemeException
  extends UnresolvedException
{
  public UnknownSchemeException() {}
  public UnknownSchemeException(String msg) { super(msg); }
  public UnknownSchemeException(String msg, Throwable cause) { super(msg, cause); }
}
