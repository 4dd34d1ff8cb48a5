// Stand-in for the host framework's units database: the quantities, units and english/metric pairs of units.txt beside it.
package javax.baja.units;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UnitDatabase
{
  private UnitDatabase() {}

  public static BUnit getUnit(String name) { return BUnit.getUnit(name); }

  public static UnitDatabase getDefault() { return INSTANCE; }

  /** The quantities of the database, each with its units. */
  public Quantity[] getQuantities() { return quantities.toArray(new Quantity[0]); }

  /** The quantity the unit measures; for a unit the database does not hold, a quantity of the unit's dimension holding only the unit. */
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

  /** The unit of the name that the database holds, or null. */
  static BUnit find(String name) { return units.get(name); }

  static BUnitConversion.Entry[] getConversions() { return conversions.toArray(new BUnitConversion.Entry[0]); }

  private static final Map<String, BUnit> units = new HashMap<>();
  private static final List<Quantity> quantities = new ArrayList<>();
  private static final List<BUnitConversion.Entry> conversions = new ArrayList<>();

  static
  {
    try (BufferedReader in = new BufferedReader(new InputStreamReader(UnitDatabase.class.getResourceAsStream("units.txt"), StandardCharsets.UTF_8)))
    {
      String quantity = null;
      List<BUnit> members = new ArrayList<>();
      for (String line = in.readLine(); ; line = in.readLine())
      {
        if (line == null || line.startsWith("quantity:") || line.startsWith("convert:"))
        {
          if (quantity != null) quantities.add(new Quantity(quantity, members.get(0).getDimension(), members.toArray(new BUnit[0])));
          quantity = null;
          members.clear();
        }
        if (line == null) break;
        if (line.startsWith("#") || line.trim().isEmpty()) continue;
        if (line.startsWith("quantity:")) { quantity = line.substring(9).trim(); continue; }
        String[] f = line.substring(line.startsWith("convert:") ? 8 : 0).split("\\|");
        for (int i = 0; i < f.length; ++i) f[i] = f[i].trim();
        if (line.startsWith("convert:"))
        {
          conversions.add(new BUnitConversion.Entry(units.get(f[0]), units.get(f[1])));
          continue;
        }
        BUnit u = new BUnit(f[0], f[1], (BDimension)BDimension.DEFAULT.decodeFromString(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4]));
        units.put(u.getUnitName(), u);
        members.add(u);
      }
    }
    catch (java.io.IOException e)
    {
      throw new IllegalStateException("Cannot read the units database", e);
    }
  }

  private static final UnitDatabase INSTANCE = new UnitDatabase();
}
