// Stand-in for the host framework's FrozenSlotException (the framework core is absent).
package javax.baja.sys;

public class FrozenSlotException
  extends BajaRuntimeException
{
  public FrozenSlotException() {}
  public FrozenSlotException(String msg) { super(msg); }
  public FrozenSlotException(String msg, Throwable cause) { super(msg, cause); }
  public FrozenSlotException(Throwable cause) { super(cause); }
}
