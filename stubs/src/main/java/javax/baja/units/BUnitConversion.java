// Stand-in for the host framework's unit conversion setting (the units database is absent): the pairs of english and metric units.
package javax.baja.units;

public final class BUnitConversion
{
  private BUnitConversion() {}

  /** The english and metric unit pairs; the stand-in has no units file, so none. */
  public static Entry[] getEntries() { return new Entry[0]; }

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
