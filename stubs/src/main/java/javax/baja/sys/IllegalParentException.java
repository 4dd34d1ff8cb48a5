// Stand-in for the host framework's IllegalParentException (the framework core is absent).
package javax.baja.sys;

public class IllegalParentException
  extends BajaRuntimeException
{
  public IllegalParentException() {}
  public IllegalParentException(String msg) { super(msg); }
  public IllegalParentException(String msg, Throwable cause) { super(msg, cause); }
  public IllegalParentException(Throwable cause) { super(cause); }
}
