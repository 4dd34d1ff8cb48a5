// Stand-in for the host framework's ModuleException (the framework core is absent).
package javax.baja.sys;

public class ModuleException
  extends BajaRuntimeException
{
  public ModuleException() {}
  public ModuleException(String msg) { super(msg); }
  public ModuleException(String msg, Throwable cause) { super(msg, cause); }
  public ModuleException(Throwable cause) { super(cause); }
}
