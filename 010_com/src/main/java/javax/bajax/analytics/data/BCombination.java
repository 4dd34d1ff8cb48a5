package javax.bajax.analytics.data;

import com.norderio.analytics.combine.AndCombiner;
import com.norderio.analytics.combine.AvgCombiner;
import com.norderio.analytics.combine.CountCombiner;
import com.norderio.analytics.combine.FirstCombiner;
import com.norderio.analytics.combine.LastCombiner;
import com.norderio.analytics.combine.LoadFactorCombiner;
import com.norderio.analytics.combine.MaxCombiner;
import com.norderio.analytics.combine.MinCombiner;
import com.norderio.analytics.combine.ModeCombiner;
import com.norderio.analytics.combine.NoneCombiner;
import com.norderio.analytics.combine.OrCombiner;
import com.norderio.analytics.combine.RangeCombiner;
import com.norderio.analytics.combine.StandardDeviationCombiner;
import com.norderio.analytics.combine.SumCombiner;
import com.norderio.analytics.combine.TrendCombiner;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCombination is the frozen enum of the combinations a data definition,
 * an algorithm or a request chooses; the ordinal is the combination code.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "and", ordinal = 0),
    @Range(value = "avg", ordinal = 1),
    @Range(value = "count", ordinal = 2),
    @Range(value = "first", ordinal = 3),
    @Range(value = "last", ordinal = 4),
    @Range(value = "max", ordinal = 5),
    @Range(value = "min", ordinal = 7),
    @Range(value = "mode", ordinal = 8),
    @Range(value = "or", ordinal = 9),
    @Range(value = "range", ordinal = 10),
    @Range(value = "sum", ordinal = 11),
    @Range(value = "trend", ordinal = 12),
    @Range(value = "loadFactor", ordinal = 13),
    @Range(value = "stdDeviation", ordinal = 14)
  }
)
public final class BCombination
  extends BFrozenEnum
  implements Combination
{
  // Each constant's code must match its ordinal in the range above, because make(int) looks the
  // combination up by ordinal.
  public static final BCombination and = new BCombination(COMBINATION_AND);
  public static final BCombination avg = new BCombination(COMBINATION_AVG);
  public static final BCombination count = new BCombination(COMBINATION_COUNT);
  public static final BCombination first = new BCombination(COMBINATION_FIRST);
  public static final BCombination last = new BCombination(COMBINATION_LAST);
  public static final BCombination max = new BCombination(COMBINATION_MAX);
  public static final BCombination min = new BCombination(COMBINATION_MIN);
  public static final BCombination mode = new BCombination(COMBINATION_MODE);
  public static final BCombination or = new BCombination(COMBINATION_OR);
  public static final BCombination range = new BCombination(COMBINATION_RANGE);
  public static final BCombination sum = new BCombination(COMBINATION_SUM);
  public static final BCombination trend = new BCombination(COMBINATION_TREND);
  public static final BCombination loadFactor = new BCombination(COMBINATION_LOADFACTOR);
  public static final BCombination stdDeviation = new BCombination(COMBINATION_STD_DEVIATION);

  // first is the default, and also the instance both make methods use to reach the shared range.
  public static final BCombination DEFAULT = first;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCombination.class);

  private BCombination(int ordinal)
  {
    super(ordinal);
  }

  public static BCombination make(int ordinal)
  {
    return (BCombination)first.getRange().get(ordinal, false);
  }

  public static BCombination make(String tag)
  {
    // The tag must be one of the names in the range, such as "avg" or "stdDeviation".
    return (BCombination)first.getRange().get(tag);
  }

  @Override
  public Combiner makeCombiner()
  {
    // Returns a new combiner on each call because a combiner holds a running value and count, and
    // one shared instance would mix separate runs. A code without a case gets a NoneCombiner.
    switch (getOrdinal())
    {
      case COMBINATION_AND: return new AndCombiner();
      case COMBINATION_AVG: return new AvgCombiner();
      case COMBINATION_COUNT: return new CountCombiner();
      case COMBINATION_FIRST: return new FirstCombiner();
      case COMBINATION_LAST: return new LastCombiner();
      case COMBINATION_MAX: return new MaxCombiner();
      case COMBINATION_MIN: return new MinCombiner();
      case COMBINATION_MODE: return new ModeCombiner();
      case COMBINATION_OR: return new OrCombiner();
      case COMBINATION_RANGE: return new RangeCombiner();
      case COMBINATION_SUM: return new SumCombiner();
      case COMBINATION_TREND: return new TrendCombiner();
      case COMBINATION_LOADFACTOR: return new LoadFactorCombiner();
      case COMBINATION_STD_DEVIATION: return new StandardDeviationCombiner();
      default: return new NoneCombiner();
    }
  }
}
