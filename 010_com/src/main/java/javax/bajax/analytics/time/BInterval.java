package javax.bajax.analytics.time;

import com.norderio.analytics.time.TimeBinding;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BInterval is the frozen enum of the rollup intervals; the ordinal is the
 * interval code. Intervals from a day up step by the calendar.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("none"),
    @Range("second"),
    @Range("fiveSeconds"),
    @Range("tenSeconds"),
    @Range("fifteenSeconds"),
    @Range("thirtySeconds"),
    @Range("minute"),
    @Range("fiveMinutes"),
    @Range("tenMinutes"),
    @Range("fifteenMinutes"),
    @Range("twentyMinutes"),
    @Range("thirtyMinutes"),
    @Range("hour"),
    @Range("twoHours"),
    @Range("threeHours"),
    @Range("fourHours"),
    @Range("sixHours"),
    @Range("twelveHours"),
    @Range("day"),
    @Range("week"),
    @Range("month"),
    @Range("quarter"),
    @Range("year")
  }
)
public final class BInterval
  extends BFrozenEnum
  implements Interval
{
  public static final BInterval none = new BInterval(INTERVAL_NONE);
  public static final BInterval second = new BInterval(INTERVAL_SECOND);
  public static final BInterval fiveSeconds = new BInterval(INTERVAL_FIVE_SECONDS);
  public static final BInterval tenSeconds = new BInterval(INTERVAL_TEN_SECONDS);
  public static final BInterval fifteenSeconds = new BInterval(INTERVAL_FIFTEEN_SECONDS);
  public static final BInterval thirtySeconds = new BInterval(INTERVAL_THIRTY_SECONDS);
  public static final BInterval minute = new BInterval(INTERVAL_MINUTE);
  public static final BInterval fiveMinutes = new BInterval(INTERVAL_FIVE_MINUTES);
  public static final BInterval tenMinutes = new BInterval(INTERVAL_TEN_MINUTES);
  public static final BInterval fifteenMinutes = new BInterval(INTERVAL_FIFTEEN_MINUTES);
  public static final BInterval twentyMinutes = new BInterval(INTERVAL_TWENTY_MINUTES);
  public static final BInterval thirtyMinutes = new BInterval(INTERVAL_THIRTY_MINUTES);
  public static final BInterval hour = new BInterval(INTERVAL_HOUR);
  public static final BInterval twoHours = new BInterval(INTERVAL_TWO_HOURS);
  public static final BInterval threeHours = new BInterval(INTERVAL_THREE_HOURS);
  public static final BInterval fourHours = new BInterval(INTERVAL_FOUR_HOURS);
  public static final BInterval sixHours = new BInterval(INTERVAL_SIX_HOURS);
  public static final BInterval twelveHours = new BInterval(INTERVAL_TWELVE_HOURS);
  public static final BInterval day = new BInterval(INTERVAL_DAY);
  public static final BInterval week = new BInterval(INTERVAL_WEEK);
  public static final BInterval month = new BInterval(INTERVAL_MONTH);
  public static final BInterval quarter = new BInterval(INTERVAL_QUARTER);
  public static final BInterval year = new BInterval(INTERVAL_YEAR);

  public static final BInterval DEFAULT = none;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInterval.class);

  private BInterval(int ordinal)
  {
    super(ordinal);
  }

  public static BInterval make(int ordinal)
  {
    return (BInterval)none.getRange().get(ordinal, false);
  }

  public static BInterval make(String tag)
  {
    return (BInterval)none.getRange().get(tag);
  }

  // Indexed by ordinal, so the order must follow the range above. The month, quarter and year
  // entries are nominal; step uses the calendar for them.
  private static final long[] MILLIS = {
    0, MILLIS_SECOND, MILLIS_FIVE_SECONDS, MILLIS_TEN_SECONDS, MILLIS_FIFTEEN_SECONDS, MILLIS_THIRTY_SECONDS,
    MILLIS_MINUTE, MILLIS_FIVE_MINUTES, MILLIS_TEN_MINUTES, MILLIS_FIFTEEN_MINUTES, MILLIS_TWENTY_MINUTES,
    MILLIS_THIRTY_MINUTES, MILLIS_HOUR, MILLIS_TWO_HOURS, MILLIS_THREE_HOURS, MILLIS_FOUR_HOURS,
    MILLIS_SIX_HOURS, MILLIS_TWELVE_HOURS, MILLIS_DAY, MILLIS_WEEK, MILLIS_MONTH, MILLIS_QUARTER, MILLIS_YEAR };

  @Override
  public long millis() { return MILLIS[getOrdinal()]; }

  @Override
  public long getMillis() { return millis(); }

  @Override
  public long next(long time) { return step(time, 1); }

  @Override
  public long previous(long time) { return step(time, -1); }

  private long step(long time, int n)
  {
    switch (getOrdinal())
    {
      case INTERVAL_NONE: return time;
      // From a day up, steps go through TimeBinding's calendar, so a DST day or a short month
      // keeps its real length.
      case INTERVAL_DAY: return TimeBinding.addDays(n, time);
      case INTERVAL_WEEK: return TimeBinding.addWeeks(n, time);
      case INTERVAL_MONTH: return TimeBinding.addMonths(n, time);
      case INTERVAL_QUARTER: return TimeBinding.addMonths(3 * n, time);
      case INTERVAL_YEAR: return TimeBinding.addYears(n, time);
      // Below a day the step is fixed: fiveMinutes stepped back twice is time minus 600000 ms.
      default: return time + n * millis();
    }
  }

  @Override
  public int count(long start, long end)
  {
    // none and empty or reversed spans count zero.
    if (getOrdinal() == INTERVAL_NONE || end <= start) return 0;
    // Rounds up, so a partial last interval counts. For minute over 0 to 61000 ms, (61000 + 59999)
    // / 60000 = 2.
    if (getOrdinal() < INTERVAL_DAY) return (int)((end - start + millis() - 1) / millis());
    int n = 0;
    // Calendar intervals differ in length, so they are counted one step at a time. A long span
    // with a small interval costs one step per interval.
    for (long t = start; t < end; t = next(t)) n++;
    return n;
  }
}
