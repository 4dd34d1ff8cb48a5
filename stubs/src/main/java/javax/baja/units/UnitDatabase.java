// Stand-in for the host framework's units database: units by name (the units database is absent).
package javax.baja.units;

public final class UnitDatabase
{
  private UnitDatabase() {}

  public static BUnit getUnit(String name) { return BUnit.getUnit(name); }
}
