// Stand-in for the host framework's ord InvalidOrdBaseException (the framework core is absent).
package javax.baja.naming;

public class InvalidOrdBaseException
  extends UnresolvedException
{
  public InvalidOrdBaseException() {}
  public InvalidOrdBaseException(String msg) { super(msg); }
  public InvalidOrdBaseException(String msg, Throwable cause) { super(msg, cause); }
}
