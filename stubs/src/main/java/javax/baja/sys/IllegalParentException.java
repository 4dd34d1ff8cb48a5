// Stand-in for the host framework's IllegalParentException (the framework core is absent).
package javax.baja.sys;

public class IllegalParentException
  extends BajaRuntimeException
{
  public IllegalParentException() {}
  public IllegalParentException(String msg) { super(msg); }
  public IllegalParentException(String msg, Throwable cause) { super(msg, cause); }
  public IllegalParentException(Throwable cause) { super(cause); }
  public IllegalParentException(String module, String key, Object[] args) { super(javax.baja.util.Lexicon.make(module).getText(key, args)); }
}
