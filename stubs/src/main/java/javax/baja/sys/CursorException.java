// Stand-in for the host framework's cursor error (the framework core is absent).
package javax.baja.sys;

public class CursorException
  extends BajaRuntimeException
{
  public CursorException(String msg) { super(msg); }
}
