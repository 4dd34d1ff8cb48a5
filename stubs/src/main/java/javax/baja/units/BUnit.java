// Stand-in for the host framework's engineering unit, known by name only (the units database is absent).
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

  /** The unit of the name; a missing name names no unit. */
  public static BUnit getUnit(String name)
  {
    if (name == null) throw new UnitException("No unit name");
    return units.computeIfAbsent(name, BUnit::new);
  }

  private BUnit(String name) { this.name = name; }

  public String getUnitName() { return name; }
  public boolean isNull() { return this == NULL; }

  /** The unit of the name; the dimension is not kept. */
  public static BUnit make(String name, BDimension dim) { return getUnit(name); }

  /** The unit of the name; symbol, dimension and scale are not kept. */
  public static BUnit make(String name, String symbol, BDimension dim, double scale) { return getUnit(name); }
  public static BUnit make(String name, String symbol, BDimension dim, double scale, double offset) { return getUnit(name); }

  /** The unit of a difference of two values; without offsets known, the unit itself. */
  public BUnit getDifferentialUnit() { return this; }

  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return getUnit(s); }
  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  private static final Map<String, BUnit> units = new ConcurrentHashMap<>();
  private final String name;

  /** The unit's name, its symbol, dimension, scale and offset: the stand-in knows the name only, as a base unit. */
  public String getUnitName(javax.baja.sys.Context cx) { return name; }
  public String getSymbol(javax.baja.sys.Context cx) { return name; }
  public BDimension getDimension() { return BDimension.NULL; }
  public double getScale() { return 1; }
  public double getOffset() { return 0; }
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
