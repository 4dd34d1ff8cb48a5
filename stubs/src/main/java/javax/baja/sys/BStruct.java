// Stand-in for the host framework's struct base class (the framework core is absent).
package javax.baja.sys;

public class BStruct
  extends BComplex
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStruct.class);
}
