// Stand-in for the host framework's error of resolving the null ord (the framework core is absent).
package javax.baja.naming;

public class NullOrdException
  extends javax.baja.sys.BajaRuntimeException
{
  public NullOrdException() { super("null"); }
}
