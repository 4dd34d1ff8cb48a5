// Stand-in for the host framework's ModuleNotFoundException (the framework core is absent).
package javax.baja.sys;

public class ModuleNotFoundException
  extends ModuleException
{
  public ModuleNotFoundException() {}
  public ModuleNotFoundException(String msg) { super(msg); }
}
