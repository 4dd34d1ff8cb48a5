// Stand-in for the host framework's TypeException (the framework core is absent).
package javax.baja.sys;

public class TypeException
  extends BajaRuntimeException
{
  public TypeException() {}
  public TypeException(String msg) { super(msg); }
  public TypeException(String msg, Throwable cause) { super(msg, cause); }
  public TypeException(Throwable cause) { super(cause); }
}
