// Stand-in for the host framework's IllegalNameException (the framework core is absent).
package javax.baja.sys;

public class IllegalNameException
  extends BajaRuntimeException
{
  public IllegalNameException() {}
  public IllegalNameException(String msg) { super(msg); }
  public IllegalNameException(String msg, Throwable cause) { super(msg, cause); }
  public IllegalNameException(Throwable cause) { super(cause); }
  public IllegalNameException(String module, String key, Object[] args) { super(module + ":" + key + (args == null ? "" : " " + java.util.Arrays.toString(args))); }
}
