// Stand-in for the host framework's IllegalChildException (the framework core is absent).
package javax.baja.sys;

public class IllegalChildException
  extends BajaRuntimeException
{
  public IllegalChildException() {}
  public IllegalChildException(String msg) { super(msg); }
  public IllegalChildException(String msg, Throwable cause) { super(msg, cause); }
  public IllegalChildException(Throwable cause) { super(cause); }
  public IllegalChildException(String module, String key, Object[] args) { super(javax.baja.util.Lexicon.make(module).getText(key, args)); }
}
