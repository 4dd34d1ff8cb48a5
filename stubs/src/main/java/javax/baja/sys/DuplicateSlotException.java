// Stand-in for the host framework's DuplicateSlotException (the framework core is absent).
package javax.baja.sys;

public class DuplicateSlotException
  extends BajaRuntimeException
{
  public DuplicateSlotException() {}
  public DuplicateSlotException(String msg) { super(msg); }
  public DuplicateSlotException(String msg, Throwable cause) { super(msg, cause); }
  public DuplicateSlotException(Throwable cause) { super(cause); }
}
