// Stand-in for the host framework's validation failure (the framework core is absent).
package javax.baja.util;

public class CannotValidateException
  extends RuntimeException
{
  public CannotValidateException(String msg) { super(msg); }
}
