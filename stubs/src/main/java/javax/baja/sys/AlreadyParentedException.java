// Stand-in for the host framework's AlreadyParentedException (the framework core is absent).
package javax.baja.sys;

public class AlreadyParentedException
  extends BajaRuntimeException
{
  public AlreadyParentedException() {}
  public AlreadyParentedException(String msg) { super(msg); }
  public AlreadyParentedException(String msg, Throwable cause) { super(msg, cause); }
  public AlreadyParentedException(Throwable cause) { super(cause); }
}
