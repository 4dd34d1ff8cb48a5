package javax.bajax.analytics;

import com.norderio.analytics.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.baja.naming.OrdTarget;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;

/**
 * MultiAnalyticContext is a request over several series: "multiOrd=[...]"
 * holds the query of each series, separated by ';', and the other arguments
 * apply to all of them. With "aggMode=true" the series are combined into one
 * by the "agg" combination (else the aggregation); otherwise they stay side
 * by side.
 */
public class MultiAnalyticContext
  extends AnalyticContext
{
  public MultiAnalyticContext(OrdTarget base)
  {
    super(base);
  }

  public static MultiAnalyticContext make(Map<String, String> args, OrdTarget base)
  {
    MultiAnalyticContext ret = new MultiAnalyticContext(base);
    ret.load(args, base);
    // An absent value, or any value but "true", leaves the series side by side.
    ret.aggMode = Boolean.parseBoolean(args.get("aggMode"));
    String agg = args.get("agg");
    if (agg != null && agg.length() > 0) ret.agg = BCombination.make(agg);
    String multi = args.get("multiOrd");
    // The queries are split on ';', so a ';' inside one series must be encoded. Blank pieces are
    // skipped and the rest are decoded as query strings.
    if (multi != null)
      for (String q : multi.split(";"))
        if (q.trim().length() > 0) ret.params.add(Strings.decodeQueryString(q.trim()));
    return ret;
  }

  /** The query arguments of each series. */
  public List<Map<String, String>> getMultiParams() { return params; }

  /** Whether the series are combined into one. */
  public boolean getAggMode() { return aggMode; }

  /** The combination across the series. */
  public Combination getAgg(boolean resolve)
  {
    // Unresolved, only the "agg" argument; resolved, it falls back to the aggregation and then to
    // avg.
    if (agg != null || !resolve) return agg;
    Combination ret = getAggregation(true);
    return ret == null ? BCombination.avg : ret;
  }

  private final List<Map<String, String>> params = new ArrayList<>();
  private boolean aggMode;
  private Combination agg;
}
