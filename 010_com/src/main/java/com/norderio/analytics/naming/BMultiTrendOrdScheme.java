/*
 * Resolves the analyticMultiTrend ord scheme. The query body is split into a bracketed multiOrd
 * section and ordinary parameters, and a MultiAnalyticContext is built from them; each non-null
 * parameter set in that context becomes a child context. resolve requests every child trend
 * asynchronously, waits for all of them, drops any that produced nothing and merges the rest into
 * one trend. The merge uses either the default combiner or the context's aggregation, depending on
 * the aggregation mode and the missing-data strategy. The merged trend, the context and per-trend
 * facets are then handed to a BAnalyticMultiTrendResolver.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.missingdata.BAggregationStrategy;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.combine.TrendCombiner;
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

/**Multi Trend Resolver
 *
 * Resolves the trends of several analytic contexts (given in multiOrd=[...])
 * and combines them into one trend.
 *
 */
@NiagaraType(
        ordScheme = "analyticMultiTrend"
)
@NiagaraSingleton
public class BMultiTrendOrdScheme extends BAnalyticOrdScheme implements AnalyticConstants {

    private BMultiTrendOrdScheme() { super("analyticMultiTrend"); }

    public static final BMultiTrendOrdScheme INSTANCE = new BMultiTrendOrdScheme();

    @Override public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BMultiTrendOrdScheme.class);

    /**
     * Builds a MultiAnalyticContext, which getOrds and resolve rely on when they cast the context
     * back.
     */
    @Override public AnalyticContext getAnalyticContext(OrdTarget base, Map<String, String> args)
    {
        return MultiAnalyticContext.make(args, base);
    }


    /**
     * Each non-null parameter map becomes a child context with mcx as both parent and outer
     * context, and the original order is kept.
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

    /**
     * The match is greedy, so the section runs to the last "]" in the body: "multiOrd=[a[1];b]"
     * yields "a[1];b".
     */
    private static Pattern pattern = Pattern.compile("multiOrd=\\[.*\\]");

    /**
     * Without a match multiOrd stays the empty string, so the key is present in every returned
     * map.
     */
    @Override public Map<String, String> parseQuery(OrdQuery query)
    {
        String qBody = query.getBody();
        String multiOrd = "";

        Matcher m = pattern.matcher(qBody);
        if (m.find()) {
            // Skips the 10-character "multiOrd=[" prefix at the match start and the closing "]" at
            // its end.
            multiOrd = qBody.substring(m.start()+"multiOrd=[".length(), m.end() - "]".length());
            qBody = m.replaceFirst("");
        }

        Map<String, String> map = Strings.decodeQueryString(qBody);
        // Put after decoding, so this entry overrides any multiOrd key decoded from the remaining
        // body.
        map.put("multiOrd", multiOrd);
        return map;
    }

    @Override protected BObject resolve(AnalyticContext cx)
    {
        // Saved so the finally block restores it on every exit path, including failures.
        int currPrio = Thread.currentThread().getPriority();
        try
        {
            // The priority changes only inside a station, where it is set to the analytic
            // service's setting.
            if (Sys.isStation()) {
                Thread.currentThread().setPriority(BAnalyticService.getInstance().getThreadPriority());
            }
            MultiAnalyticContext mcx = (MultiAnalyticContext)cx;
            List<AnalyticContext> roots = getOrds(cx);
            List<CompletableFuture<Optional<AnalyticTrend>>> trendFutures = roots.stream()
                    .map(cxt -> Analytics.getTrendAsync(cxt))
                    .collect(Collectors.toList());

            // allOf completes once every fetch has completed, and it completes at once when there
            // are no children.
            CompletableFuture<Void> allDoneFuture = CompletableFuture.allOf(trendFutures.toArray(new CompletableFuture[0]));
            // Runs only after allOf, so no join blocks; children without a trend are dropped and
            // the rest keep child order.
            CompletableFuture<List<AnalyticTrend>> allDone = allDoneFuture.thenApply(f -> trendFutures.stream()
                    .map(fu -> fu.join())
                    .filter(tr -> tr.isPresent())
                    .map(tr -> tr.get())
                    .collect(Collectors.toList()));
            // A failed fetch surfaces here as an ExecutionException, which the catch below wraps
            // in a RuntimeException.
            List<AnalyticTrend> trends =  allDone.get();


            AnalyticTrend trend;


            // Reached when there are no children or when none of them produced a trend.
            if (trends.size() == 0)
            {
                trend = new EmptyTrend(cx);
            }
            else if (!mcx.getAggMode())
            {
                // Not in aggregation mode: combine the trends with the default combiner
                trend = new AggregateTrend(trends, new TrendCombiner());
            }
            else
            {
                // Aggregation mode: the missing data strategy decides whether missing points are ignored
                BMissingDataStrategy mds = mcx.getMissingDataStrategy(true);
                BAggregationStrategy aggregationStrategy = mds.getAggregationStrategy();
                // Only ignorePoint selects IgnoredAggregateTrend; any other strategy uses
                // AggregateTrend with the same aggregation combiner.
                boolean ignoreMissingPoint = BAggregationStrategy.ignorePoint.equals(aggregationStrategy);
                if (ignoreMissingPoint)
                {
                    trend = new IgnoredAggregateTrend(trends, mcx.getAgg(true).makeCombiner());
                }
                else
                {
                    trend = new AggregateTrend(trends, mcx.getAgg(true).makeCombiner());
                }
            }

            // One facets entry per surviving trend, in the order of trends, with units adjusted
            // from that trend's own context; children without a trend get no entry.
            List<BFacets> trendFacets = trends.stream()
                    .map(tr -> {
                        return Utils.adjustUnits(tr.getContext(), tr.getContext().getUnit(false), tr.getContext().getFacets());
                    })
                    .collect(Collectors.toList());

            return new BAnalyticMultiTrendResolver(trend, mcx, trendFacets);
        }
        catch (RuntimeException x) { throw x; }
        catch (Exception x) { throw new RuntimeException(x); }
        finally { Thread.currentThread().setPriority(currPrio); }
    }

    /**
     * resolve builds its resolver itself, so this hook returns null.
     */
    @Override protected BAbstractTrendResolver getResolver(AnalyticContext cx, AnalyticTrend trend)
    {
        return null;
    }
}
