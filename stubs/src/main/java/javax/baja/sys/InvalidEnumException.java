// Stand-in for the host framework's InvalidEnumException (the framework core is absent).
package javax.baja.sys;

public class InvalidEnumException
  extends BajaRuntimeException
{
  public InvalidEnumException(String msg) { super(msg); }
}
