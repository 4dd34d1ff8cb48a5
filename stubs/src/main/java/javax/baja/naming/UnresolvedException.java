// Stand-in for the host framework's ord UnresolvedException (the framework core is absent).
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class UnresolvedException
  extends BajaRuntimeException
{
  public UnresolvedException() {}
  public UnresolvedException(String msg) { super(msg); }
  public UnresolvedException(String msg, Throwable cause) { super(msg, cause); }
  public UnresolvedException(Throwable cause) { super(cause); }
}
