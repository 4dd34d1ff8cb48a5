// Stand-in for the host framework's ServiceNotFoundException (the framework core is absent).
package javax.baja.sys;

public class ServiceNotFoundException
  extends BajaRuntimeException
{
  public ServiceNotFoundException() {}
  public ServiceNotFoundException(String msg) { super(msg); }
  public ServiceNotFoundException(Type type) { super(String.valueOf(type)); }
  public ServiceNotFoundException(String msg, Throwable cause) { super(msg, cause); }
  public ServiceNotFoundException(Throwable cause) { super(cause); }
}
