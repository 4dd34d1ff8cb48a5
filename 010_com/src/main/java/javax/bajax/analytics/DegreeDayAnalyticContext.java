package javax.bajax.analytics;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.combine.AvgCombiner;

import java.util.Map;

import javax.baja.naming.OrdTarget;
import javax.baja.units.BUnit;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.BInterval;

/**
 * DegreeDayAnalyticContext asks for the daily heating or cooling degree days
 * of a temperature: per day, how far the mean temperature lies below
 * ("degreeDay=heating", the default) or above ("degreeDay=cooling") the base
 * temperature ("baseTemp", in "baseTempUnit", by default 18 celsius).
 */
public class DegreeDayAnalyticContext
  extends AnalyticContext
{
  public DegreeDayAnalyticContext(OrdTarget base)
  {
    super(base);
  }

  public BUnit getBaseTempUnit() { return baseTempUnit; }

  public double getBaseTemp() { return baseTemp; }

  public boolean isHeating() { return heating; }

  /**
   * The wrapper that the degree day ord scheme resolves with; its inner
   * context is the DegreeDayAnalyticContext.
   */
  public static class DegreeDayAnalyticContextWrapper
    extends AnalyticContextWrapper
  {
    public DegreeDayAnalyticContextWrapper(DegreeDayAnalyticContext inner)
    {
      super(inner);
    }

    public static DegreeDayAnalyticContextWrapper make(Map<String, String> args, OrdTarget base)
    {
      DegreeDayAnalyticContext cx = new DegreeDayAnalyticContext(base);
      cx.load(args, base);
      String s = args.get("baseTemp");
      // A value that is not a number throws NumberFormatException.
      if (s != null && s.length() > 0) cx.baseTemp = Double.parseDouble(s);
      s = args.get("baseTempUnit");
      if (s != null && s.length() > 0) cx.baseTempUnit = BUnit.getUnit(s);
      // Any value but "cooling", absent included, gives heating degree days.
      cx.heating = !"cooling".equals(args.get("degreeDay"));
      // These run after load, so they override any unit, interval or rollup argument: results are
      // daily and in the base temperature's unit.
      cx.setUnit(cx.baseTempUnit);
      cx.setInterval(BInterval.day);
      // DegreeDays is an inner class of cx, so it reads cx's base temperature and mode.
      cx.setRollup(cx.new DegreeDays());
      return new DegreeDayAnalyticContextWrapper(cx);
    }
  }

  /** The combination of a day's temperatures into its degree days. */
  private class DegreeDays
    implements Combination
  {
    @Override
    public int getOrdinal() { return heating ? COMBINATION_HEATING_DEGREE_DAY : COMBINATION_COOLING_DEGREE_DAY; }

    @Override
    public Combiner makeCombiner()
    {
      // Each combiner keeps its own average of a day's values; reset clears it.
      AvgCombiner avg = new AvgCombiner();
      return new Combiner()
      {
        @Override
        public void accept(AnalyticValue v) { avg.accept(v); }

        @Override
        public int getCombination() { return getOrdinal(); }

        @Override
        public int getCount() { return avg.getCount(); }

        @Override
        public Combiner reset() { avg.reset(); return this; }

        @Override
        public boolean update(AnalyticValue v) { return avg.update(v); }

        @Override
        public AnalyticValue getValue()
        {
          AnalyticValue ret = avg.getValue();
          // Example: a day averaging 12 with base 18 gives 6 heating degree days; as cooling it
          // gives -6, which is held at 0 below.
          double dd = heating ? baseTemp - ret.toNumeric() : ret.toNumeric() - baseTemp;
          return ret.setValue(Double.valueOf(Math.max(0, dd)));
        }
      };
    }

    @Override
    public String toString() { return heating ? "heatingDegreeDay" : "coolingDegreeDay"; }
  }

  private double baseTemp = 18;
  private BUnit baseTempUnit = BUnit.getUnit("celsius");
  private boolean heating = true;
}
