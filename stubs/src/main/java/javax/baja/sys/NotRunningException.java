// Stand-in for the host framework's NotRunningException (the framework core is absent).
package javax.baja.sys;

public class NotRunningException
  extends BajaRuntimeException
{
  public NotRunningException() {}
  public NotRunningException(String msg) { super(msg); }
  public NotRunningException(String msg, Throwable cause) { super(msg, cause); }
  public NotRunningException(Throwable cause) { super(cause); }
}
