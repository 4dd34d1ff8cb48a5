// Stand-in for the host framework's action kept as a property value: the component's action runs invoke (the framework core is absent).
package javax.baja.sys;

public abstract class BAction
  extends BStruct
{
  public abstract Type getParameterType();
  public abstract BValue getParameterDefault();
  public abstract Type getReturnType();
  public abstract BValue invoke(BComponent target, BValue arg) throws Exception;

  public static final Type TYPE = Sys.loadType(BAction.class);
}
