package com.norderio.analytics.data;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.Algorithm;
import com.norderio.analytics.trend.OneCountTrend;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.baja.nav.BINavNode;
import javax.baja.tag.Entity;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * This class is the "roll down" across the data path for a given algorithm.
 * While the algorithm itself must accept BADs as parameters, the BADs themselves
 * do not have to point to raw or historized points, they can point to the output
 * fields of other algorithms!
 *
 */
public class AlgorithmDataSource
   implements AnalyticConstants, AnalyticDataSource
{
   /**
    * node is where this algorithm is evaluated; if it fails the context's data filter, the search
    * moves to its descendants.
    */
   public AlgorithmDataSource(Algorithm algo, BINavNode node)
   {
      this.algo = algo;
      this.node = node;
   }

   public AnalyticTrend getTrend(AnalyticContext cx)
   {
      Predicate<Entity> filter = cx.getDataFilter();

      AnalyticContextWrapper cw =
         new AnalyticContextWrapper(cx);

      // see if the current algorithm has its own units
      BUnit algoUnit = (BUnit)algo.getFacets().get("units");

      // if it does, then by setting the algUnit in the context we allow
      // the underlying drilldownnodes context wrapper to properly perform conversion
      // when the data source is one more drill down from here
      if (algoUnit != null)
      {
         cw.setUnit(algoUnit);
      }
      else
      {
         // else set the unit to NULL as this is *not* the time to apply our conversion
         cw.setUnit(BUnit.NULL);
      }

      // With no filter, or when the node itself passes it, the algorithm runs directly on this
      // node.
      if ((filter == null) ||
         test(node, filter))
      {
         AnalyticTrend ret = algo.getTrend(prepare(cx));

         // return the trend wrapped with our internal context
         // which decorated the one passed in
         // we delegate to ret, the one we got from the algorithm
         // to get the time range
         if (cw.getEndTime() != ret.getContext().getEndTime())
         {
            // The returned trend may cover a different time range than the one requested, so the
            // wrapper takes that range.
            cw.setTimeRange(ret.getContext().getTimeRange(true));
         }
         ret.setContext(cw);

         // ordinal 2 is the count aggregation
         if (cx.getAggregation(true).getOrdinal() == 2)
         {
            // For a count aggregation, each algorithm output counts as one source.
            return new OneCountTrend(ret);
         }
         else
         {
            return ret;
         }
      }
      else
      {
         // The node fails the filter, so matching descendants are collected and their results
         // aggregated. If none match, the result is null.
         ArrayList<AnalyticDataSource> sources = findSources(node, filter, null, cx);

         if ((sources == null) ||
            (sources.size() == 0))
         {
            return null;
         }

         AggregateDataSource agg = new AggregateDataSource(sources);
         AnalyticTrend ret = agg.getTrend(cx);

         // return the trend wrapped with our internal context
         // which decorated the one passed in
         // we delegate to ret, the one we got from the aggregate
         // to get the time range
         if (cw.getEndTime() != ret.getContext().getEndTime())
         {
            cw.setTimeRange(ret.getContext().getTimeRange(true));
         }
         ret.setContext(cw);
         return ret;
      }
   }

   public AnalyticValue getValue(AnalyticContext cx)
   {
      Predicate<Entity> filter = cx.getDataFilter();

      if ((filter == null) ||
         test(node, filter))
      {
         AnalyticValue ret = algo.getValue(prepare(cx));

         // ordinal 2 is the count aggregation
         if (cx.getAggregation(true).getOrdinal() == 2)
         {
            // Under count aggregation this source contributes 1.0, keeping the algorithm result's
            // timestamp and status.
            NumericValue num = new NumericValue();
            num.setTimestamp(ret.getTimestamp());
            num.setStatus(ret.getStatus());
            num.setValue(1.0);
            return num;
         }
         else
         {
            return ret;
         }
      }
      else
      {
         ArrayList<AnalyticDataSource> sources = findSources(node, filter, null, cx);

         if ((sources == null) ||
            (sources.size() == 0))
         {
            return null;
         }

         AggregateDataSource agg = new AggregateDataSource(sources);
         return agg.getValue(cx);
      }
   }

   public boolean hasTrend(AnalyticContext cx)
   {
      Predicate<Entity> filter = cx.getDataFilter();

      if ((filter == null) ||
          test(node, filter))
        return algo.hasTrend(prepare(cx));
      else
      {
         ArrayList<AnalyticDataSource> sources = findSources(node, filter, null, cx);

         if ((sources == null) ||
            (sources.size() == 0))
         {
            return false;
         }

         AggregateDataSource agg = new AggregateDataSource(sources);
         return agg.hasTrend(cx);
      }
   }

   /**
    * The context is wrapped only when it points at another node, so no wrapper is made when the
    * node already matches.
    */
   private AnalyticContext prepare(AnalyticContext cx)
   {
      if (cx.getNode() == this.node)
         return cx;
      else
         return new AnalyticContextWrapper(cx).setNode(this.node);
   }

   private ArrayList<AnalyticDataSource> findSources(BINavNode node,
                                                     Predicate<Entity> filter,
                                                     ArrayList<AnalyticDataSource> sources,
                                                     AnalyticContext cx)
   {
      // A matching node's own source ends the search down that branch; its children are not
      // visited.
      if (test(node, filter))
      {
         NodeInfo info = NodeInfo.get(node, true);
         AnalyticDataSource source = info.getAnalyticDataSource(algo.getDataId(), true, cx);

         if (source != null)
         {
            if (sources == null)
               sources = new ArrayList<>();
            sources.add(source);
            return sources;
         }
      }

      if( !node.hasNavChildren() )
         return sources;

      for(BINavNode kid: node.getNavChildren())
      {
         // skip node types the analytic service does not accept during the search
         if( BAnalyticService.getInstance().isValidNodeType(kid) == false )
         {
            if (Utils.log().isLoggable(Level.FINE))
               Utils.log().log(Level.FINE, "Skipping invalid analytic node type " + kid.getNavOrd() + " from algorithm execution");
            continue;
         }
         sources = findSources(kid, filter, sources, cx);
      }

      return sources;
   }

   /**
    * Proxies are resolved before testing; a node that is not an Entity never matches the filter.
    */
   private boolean test(BINavNode node, Predicate<Entity> filter)
   {
      node = Utils.getProxyTarget(node);
      if (node instanceof Entity)
         return filter.test((Entity)node);
      else
         return false;
   }

   private BINavNode node;
   private Algorithm algo;
}
