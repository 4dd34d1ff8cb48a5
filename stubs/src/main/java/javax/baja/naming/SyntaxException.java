// Stand-in for the host framework's ord SyntaxException (the framework core is absent).
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class SyntaxException
  extends BajaRuntimeException
{
  public SyntaxException() {}
  public SyntaxException(String msg) { super(msg); }
  public SyntaxException(String msg, Throwable cause) { super(msg, cause); }
  public SyntaxException(Throwable cause) { super(cause); }
}
