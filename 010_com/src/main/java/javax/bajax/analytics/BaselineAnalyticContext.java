package javax.bajax.analytics;

import java.util.Map;

import javax.baja.naming.OrdTarget;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.TimeRange;

/**
 * BaselineAnalyticContext is a trend request that also asks for the same
 * data over a baseline time range ("baselineTimeRange").
 */
public class BaselineAnalyticContext
  extends AnalyticContext
{
  public BaselineAnalyticContext(OrdTarget base)
  {
    super(base);
  }

  public static BaselineAnalyticContext make(Map<String, String> args, OrdTarget base)
  {
    BaselineAnalyticContext ret = new BaselineAnalyticContext(base);
    // Common arguments load first; only this factory reads the baseline range.
    ret.load(args, base);
    String s = args.get("baselineTimeRange");
    if (s == null) s = args.get("baselinetimerange");
    // Either spelling is accepted, camel case first; an empty or absent value leaves no baseline.
    if (s != null && s.length() > 0) ret.baselineTimeRange = BAnalyticTimeRange.make(s);
    return ret;
  }

  /** The baseline time range, or null when none was asked for. */
  public TimeRange getBaselineTimeRange() { return baselineTimeRange; }

  private TimeRange baselineTimeRange;
}
