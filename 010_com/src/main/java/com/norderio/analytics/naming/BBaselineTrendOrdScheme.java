/*
 * Resolves the analyticBaselineTrend ord scheme by fetching one trend for the baseline time range
 * and one for the requested range, then merging them. Ord arguments become a
 * BaselineAnalyticContext. Without a baseline range, resolution falls back to the parent scheme.
 * The merged trend is wrapped in a BAnalyticTrendResolver, and on any failure that resolver wraps
 * an empty trend.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.trend.EmptyTrend;
import com.norderio.analytics.trend.MergeTrend;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.BaselineAnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

@NiagaraType (
  ordScheme = "analyticBaselineTrend"
)
@NiagaraSingleton
public class BBaselineTrendOrdScheme extends BTrendOrdScheme
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final BBaselineTrendOrdScheme INSTANCE = new BBaselineTrendOrdScheme();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaselineTrendOrdScheme.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private BBaselineTrendOrdScheme()
  {
    super("analyticBaselineTrend");
  }
  
  @Override
  public AnalyticContext getAnalyticContext(OrdTarget base, Map<String, String> args)
  {
    return BaselineAnalyticContext.make(args, base);
  }

  @Override
  protected BObject resolve(AnalyticContext cx) {
    // This stays the result if any step below throws, so a failure yields an empty table instead
    // of an exception.
    AnalyticTrend trend = new EmptyTrend(cx);
    try {
      if (((BaselineAnalyticContext)cx).getBaselineTimeRange() == null) {
        return super.resolve(cx);
      }
      // The copy keeps the requested time range, because cx itself is switched to the baseline
      // range in place.
      AnalyticContext originalContext = cx.newCopy();
      BaselineAnalyticContext baselineAnalyticContext = (BaselineAnalyticContext)cx;
      baselineAnalyticContext.setIsBaseline(BBoolean.TRUE);
      baselineAnalyticContext.setTimeRange(baselineAnalyticContext.getBaselineTimeRange());
      // Both trends are requested at once, and allOf waits for both before the results are joined.
      List<CompletableFuture<Optional<AnalyticTrend>>> trendFutures = Stream.of(baselineAnalyticContext, originalContext)
        .map(context -> Analytics.getTrendAsync(context))
        .collect(Collectors.toList());
      // The keys depend on whether each trend's context class is exactly BaselineAnalyticContext.
      // Absent trends are dropped, and two trends under one key make toMap throw, which ends in
      // the catch.
      Map<String, AnalyticTrend> trendMap = CompletableFuture.allOf(trendFutures.toArray(new CompletableFuture[0]))
        .thenApply(f -> trendFutures.stream()
          .map(fu -> fu.join())
          .filter(tr -> tr.isPresent())
          .map(tr -> tr.get())
          .collect(Collectors.toMap(p -> p.getContext().getClass() == BaselineAnalyticContext.class ? "baseline" : "not-baseline", Function.identity()))
        ).get();

      AnalyticTrend baselineTrend;
      // A missing trend is replaced with an empty one so that MergeTrend always gets two inputs.
      if ((baselineTrend = trendMap.get("baseline")) == null) {
        baselineTrend = new EmptyTrend(cx);
      }
      
      AnalyticTrend notBaselineTrend;
      if ((notBaselineTrend = trendMap.get("not-baseline")) == null) {
        notBaselineTrend = new EmptyTrend(cx);
      }
      // Reset context to reflect passed in context
      baselineTrend.setContext(baselineAnalyticContext);
      notBaselineTrend.setContext(originalContext);
      // The merge gets cx, which now carries the baseline flag and the baseline time range.
      trend = new MergeTrend(baselineTrend, notBaselineTrend, cx);
    } catch (Exception e) {
      // This also catches interruption and execution failures thrown by get(), logging them at
      // SEVERE.
      Logger.getLogger("analytics").log(Level.SEVERE, "Error processing baseline trend", e);
    }
    return getResolver(cx, trend);
  }

  @Override
  protected BAbstractTrendResolver getResolver (AnalyticContext cx, AnalyticTrend trend) { return new BAnalyticTrendResolver(trend, cx); }
}
