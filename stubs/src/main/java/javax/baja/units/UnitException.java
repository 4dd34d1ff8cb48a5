// Stand-in for the host framework's error of a unit that the units database does not hold (the units database is absent).
package javax.baja.units;

public class UnitException
  extends RuntimeException
{
  public UnitException(String msg) { super(msg); }
}
