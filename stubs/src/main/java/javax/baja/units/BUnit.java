// Stand-in for the host framework's engineering unit: those of the units database (UnitDatabase) with their symbol, dimension, scale and offset, any other made or decoded by name only.
package javax.baja.units;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit
  extends BSimple
  implements javax.baja.data.BIDataValue
{
  public static final BUnit NULL = new BUnit("null");
  public static final BUnit DEFAULT = NULL;

  /** The unit of the name that the units database holds or that was made or decoded before; any other name is refused. */
  public static BUnit getUnit(String name)
  {
    if (name == null) throw new UnitException("No unit name");
    BUnit known = UnitDatabase.find(name);
    if (known == null) known = units.get(name);
    if (known == null) throw new UnitException("Unknown unit: " + name);
    return known;
  }

  /** The unit of the name: the units database's, else one made known by its name only; a missing name names no unit. */
  private static BUnit named(String name)
  {
    if (name == null) throw new UnitException("No unit name");
    BUnit known = UnitDatabase.find(name);
    return known != null ? known : units.computeIfAbsent(name, BUnit::new);
  }

  private BUnit(String name) { this(name, name, BDimension.NULL, 1, 0); }

  BUnit(String name, String symbol, BDimension dimension, double scale, double offset)
  {
    this.name = name;
    this.symbol = symbol;
    this.dimension = dimension;
    this.scale = scale;
    this.offset = offset;
  }

  public String getUnitName() { return name; }
  public boolean isNull() { return this == NULL; }

  /** The unit of the name; the dimension is not kept. */
  public static BUnit make(String name, BDimension dim) { return named(name); }

  /** The unit of the name; symbol, dimension and scale are not kept. */
  public static BUnit make(String name, String symbol, BDimension dim, double scale) { return named(name); }
  /**
   * Like the four-argument make, this ignores the symbol, dimension, scale and offset, unlike the
   * framework's BUnit, which builds the unit from them.
   */
  public static BUnit make(String name, String symbol, BDimension dim, double scale, double offset) { return named(name); }

  /** The unit of a difference of two values; without offsets known, the unit itself. */
  public BUnit getDifferentialUnit() { return this; }

  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return named(s); }
  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  private static final Map<String, BUnit> units = new ConcurrentHashMap<>();
  private final String name;
  private final String symbol;
  private final BDimension dimension;
  private final double scale;
  private final double offset;

  /** The unit's name, its symbol, dimension, scale and offset to the dimension's base unit; a unit known by name only is a base unit of no dimension. */
  public String getUnitName(javax.baja.sys.Context cx) { return name; }
  public String getSymbol(javax.baja.sys.Context cx) { return symbol; }
  public BDimension getDimension() { return dimension; }
  public double getScale() { return scale; }
  public double getOffset() { return offset; }
  public boolean getIsPrefix() { return false; }

  public String getSymbol() { return getSymbol(null); }

  /** A unit converts to itself, and to another of the same known dimension. */
  public boolean isConvertible(BUnit to)
  {
    return equals(to) || (!getDimension().equals(BDimension.NULL) && getDimension().equals(to.getDimension()));
  }

  /** The value in this unit given in the other unit, through the base unit of the dimension. */
  public double convertTo(BUnit to, double value)
  {
    if (equals(to)) return value;
    if (!isConvertible(to)) throw new IllegalArgumentException("Cannot convert " + name + " to " + to.name);
    return (value * getScale() + getOffset() - to.getOffset()) / to.getScale();
  }
}
