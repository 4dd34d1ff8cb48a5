// Stand-in for the host framework's units database: units by name (the units database is absent).
package javax.baja.units;

public final class UnitDatabase
{
  private UnitDatabase() {}

  public static BUnit getUnit(String name) { return BUnit.getUnit(name); }

  public static UnitDatabase getDefault() { return INSTANCE; }

  /** The quantities of the database; the stand-in has no units file, so none. */
  public Quantity[] getQuantities() { return new Quantity[0]; }

  /** The quantity the unit measures; with no units file, a quantity of the unit's dimension holding only the unit. */
  public Quantity getQuantity(BUnit unit)
  {
    for (Quantity q : getQuantities()) if (java.util.Arrays.asList(q.getUnits()).contains(unit)) return q;
    return new Quantity("", unit.getDimension(), new BUnit[] { unit });
  }

  /** Units of one kind of measure. */
  public static final class Quantity
  {
    public Quantity(String name, BDimension dimension, BUnit[] units)
    {
      this.name = name;
      this.dimension = dimension;
      this.units = units.clone();
    }

    public String getName() { return name; }
    public BDimension getDimension() { return dimension; }
    public BUnit[] getUnits() { return units.clone(); }

    private final String name;
    private final BDimension dimension;
    private final BUnit[] units;
  }

  private static final UnitDatabase INSTANCE = new UnitDatabase();
}
