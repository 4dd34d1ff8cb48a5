// Stand-in for the host framework's IllegalChildException (the framework core is absent).
package javax.baja.sys;

public class IllegalChildException
  extends BajaRuntimeException
{
  public IllegalChildException() {}
  public IllegalChildException(String msg) { super(msg); }
  public IllegalChildException(String msg, Throwable cause) { super(msg, cause); }
  public IllegalChildException(Throwable cause) { super(cause); }
}
