/*
 * Resolves the analyticMultiRollup ord scheme. The query is split and child contexts are built in
 * the same way as for multi trends, but each child yields a single rollup value instead of a
 * trend. The values are fetched asynchronously, and each present one is wrapped in a
 * SingleValueTrend stamped with the context's start time. The wrappers are merged by the default
 * combiner or by the context's aggregation. Before wrapping, the first child's unit is copied onto
 * the multi context, and the result goes to a BAnalyticSingleValueResolver.
 */
package com.norderio.analytics.naming;

import com.tridium.data.BDataTable;
import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.missingdata.BAggregationStrategy;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.combine.TrendCombiner;
import com.norderio.analytics.trend.AbstractTrend;
import com.norderio.analytics.trend.AggregateTrend;
import com.norderio.analytics.trend.EmptyTrend;
import com.norderio.analytics.trend.IgnoredAggregateTrend;
import com.norderio.analytics.util.Strings;
import com.norderio.analytics.util.Utils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.MultiAnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**Multi Rollup Resolver
 *
 * Resolves the rollups of several analytic contexts (given in multiOrd=[...])
 * and combines them as single value trends.
 *
 */
@NiagaraType(
        ordScheme = "analyticMultiRollup"        
)
@NiagaraSingleton
public class BMultiWebRollupOrdScheme 
  extends BAnalyticOrdScheme implements AnalyticConstants
{

  private BMultiWebRollupOrdScheme() { super("analyticMultiRollup"); }

  public static final BMultiWebRollupOrdScheme INSTANCE = new BMultiWebRollupOrdScheme();

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMultiWebRollupOrdScheme.class);

  @Override public AnalyticContext getAnalyticContext(OrdTarget base, Map<String, String> args)
  {
    return MultiAnalyticContext.make(args, base);
  }

  
  /**
   * Each non-null parameter map becomes a child context with mcx as parent and outer context, and
   * child order follows the parameter list.
   */
  public List<AnalyticContext> getOrds(final AnalyticContext cx)
  {
    MultiAnalyticContext mcx = (MultiAnalyticContext) cx;
    return mcx.getMultiParams().stream()
      .filter(Objects::nonNull)
      .map(args -> {
        return AnalyticContext.make(args, mcx, Optional.of(mcx));
      })
      .collect(Collectors.toList());
  }
  
  private static Pattern pattern = Pattern.compile("multiOrd=\\[.*\\]");
  

  @Override public Map<String, String> parseQuery(OrdQuery query) 
  {
    
    String qBody = query.getBody();
    String multiOrd = "";
    
    Matcher m = pattern.matcher(qBody);
    if (m.find()) {
      // Example: the body "multiOrd=[a;b];x=1" gives multiOrd "a;b" and leaves ";x=1" to be
      // decoded.
      multiOrd = qBody.substring(m.start()+"multiOrd=[".length(), m.end() - "]".length());
      qBody = m.replaceFirst("");
    }

    Map<String, String> map = Strings.decodeQueryString(qBody);
    // Always present, and the empty string when the body has no multiOrd section.
    map.put("multiOrd", multiOrd);
    return map;
    
  }

  @Override protected BObject resolve(AnalyticContext cx)
  { 
    // Restored in finally, so the station priority change below never outlives this call.
    int currPrio = Thread.currentThread().getPriority();
    BDataTable table = new BDataTable();
    try
    {
      if (Sys.isStation()) {
        Thread.currentThread().setPriority(BAnalyticService.getInstance().getThreadPriority());
      }
      
      cx.getUnit(false);
      MultiAnalyticContext mcx = (MultiAnalyticContext)cx;
      List<AnalyticContext> roots = getOrds(cx);
      List<CompletableFuture<Optional<AnalyticValue>>> trendFutures = roots.stream()
          .map(cxt -> Analytics.getRollupAsync(cxt))
          .collect(Collectors.toList());

      CompletableFuture<Void> allDoneFuture = CompletableFuture.allOf(trendFutures.toArray(new CompletableFuture[0]));
      // Runs only after allOf, so each join returns at once; children whose rollup is empty are
      // dropped and the rest keep child order.
      CompletableFuture<List<AnalyticValue>> allDone = allDoneFuture.thenApply(f -> trendFutures.stream()
          .map(fu -> fu.join())
          .filter(tr -> tr.isPresent())
          .map(tr -> tr.get())
          .collect(Collectors.toList()));
      // A failed rollup surfaces as an ExecutionException and is rethrown wrapped in a
      // RuntimeException.
      List<AnalyticValue> resolvdAValueList =  allDone.get();
      // The unit comes from the first child context whether or not its rollup was present; with no
      // children, cx keeps its own unit.
      if (roots.size() > 0) {
        cx.setUnit(roots.get(0).getUnit(false));
      }
      
      // The wrappers are built after setUnit, so each one is constructed with cx already carrying
      // the copied unit.
      List<AnalyticTrend> wrappedTrendList = resolvdAValueList.stream()
          .map(tr -> { return new SingleValueTrend(cx, tr); })
          .collect(Collectors.toList());
      
      AnalyticTrend trend;
      
      // Empty when there are no children or when no child produced a rollup.
      if (wrappedTrendList.size() == 0)
      {
        trend = new EmptyTrend(cx);
      }
      else if (!mcx.getAggMode())
      {
        // Not in aggregation mode: combine the trends with the default combiner
        trend = new AggregateTrend(wrappedTrendList, new TrendCombiner());
      }
      else
      {
        // Aggregation mode: the missing data strategy decides whether missing points are ignored
        BMissingDataStrategy mds = mcx.getMissingDataStrategy(true);
        BAggregationStrategy aggregationStrategy = mds.getAggregationStrategy();
        boolean ignoreMissingPoint = BAggregationStrategy.ignorePoint.equals(aggregationStrategy);
        // ignorePoint selects IgnoredAggregateTrend; every other strategy uses AggregateTrend with
        // the aggregation combiner.
        if (ignoreMissingPoint)
        {
          trend = new IgnoredAggregateTrend(wrappedTrendList, mcx.getAgg(true).makeCombiner());
        }
        else
        {
          trend = new AggregateTrend(wrappedTrendList, mcx.getAgg(true).makeCombiner());
        }
      }
      
      // One facets entry per wrapped value, in the same order as wrappedTrendList.
      List<BFacets> trendFacets = wrappedTrendList.stream()
          .map(tr -> {
            return Utils.adjustUnits(tr.getContext(), tr.getContext().getUnit(false), tr.getContext().getFacets());
          }).collect(Collectors.toList());
      
      return new BAnalyticSingleValueResolver(trend, mcx, trendFacets);
    }
    catch (RuntimeException x) { throw x; }
    catch (Exception x) { throw new RuntimeException(x); }
    finally { Thread.currentThread().setPriority(currPrio); }
  }

  /**
   * resolve returns its own resolver, so this hook returns null.
   */
  @Override protected BAbstractTrendResolver getResolver(AnalyticContext cx, AnalyticTrend trend)
  {
    return null;
  }

  /** Trend that yields a single value once, stamped with the context's start time. */
  private class SingleValueTrend extends AbstractTrend {

    /**
     * Holds the result of val.newCopy(), whose timestamp the constructor overwrites, so val itself
     * is not re-stamped.
     */
    private AnalyticValue inVal = null;
    /**
     * Set once the value has been handed out, so getNext yields it at most once.
     */
    private boolean flag = false;
    
    /**
     * Throws NullPointerException when val is null, because newCopy is called on it.
     */
    public SingleValueTrend(AnalyticContext cx, AnalyticValue val)
    {
      super(cx);
      inVal = val.newCopy();
      inVal.setTimestamp(cx.getStartTime());
    }

    @Override
    protected AnalyticValue getNext()
    {
      // A value whose status equals 64 is never returned. Otherwise the first call returns the
      // value and every later call returns null.
      if (flag || inVal.getStatus() == 64) {
        return null;
      }
      
      flag = true;
      return inVal;
    }
    
  }
  
}
