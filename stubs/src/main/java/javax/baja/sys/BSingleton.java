// Stand-in for the host framework's singleton object base class (the framework core is absent).
package javax.baja.sys;

public abstract class BSingleton
  extends BObject
{
  public static final Type TYPE = Sys.loadType(BSingleton.class);
}
