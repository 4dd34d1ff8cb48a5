// Stand-in for the host framework's unit conversion setting: the pairs of english and metric units of the units database (UnitDatabase).
package javax.baja.units;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum(range = { @Range("none"), @Range("metric"), @Range("english") })
public final class BUnitConversion
  extends BFrozenEnum
{
  public static final BUnitConversion none = new BUnitConversion(0);
  public static final BUnitConversion metric = new BUnitConversion(1);
  public static final BUnitConversion english = new BUnitConversion(2);

  private BUnitConversion(int ordinal) { super(ordinal); }

  public static BUnitConversion make(int ordinal) { return (BUnitConversion)none.getRange().get(ordinal, false); }

  /** The unit a value in the unit is shown in under this conversion: its metric or english pair. */
  public BUnit getDesiredUnit(BUnit unit)
  {
    for (Entry e : getEntries())
    {
      if (this == metric && e.getEnglish().equals(unit)) return e.getMetric();
      if (this == english && e.getMetric().equals(unit)) return e.getEnglish();
    }
    return unit;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnitConversion.class);

  /** The english and metric unit pairs of the units database. */
  public static Entry[] getEntries() { return UnitDatabase.getConversions(); }

  public static final class Entry
  {
    public Entry(BUnit english, BUnit metric)
    {
      this.english = english;
      this.metric = metric;
    }

    public BUnit getEnglish() { return english; }
    public BUnit getMetric() { return metric; }

    private final BUnit english;
    private final BUnit metric;
  }
}
