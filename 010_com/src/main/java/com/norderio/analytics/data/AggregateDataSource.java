package com.norderio.analytics.data;

import com.norderio.analytics.algorithm.missingdata.BAggregationStrategy;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.trend.AggregateTrend;
import com.norderio.analytics.trend.EmptyTrend;
import com.norderio.analytics.trend.IgnoredAggregateTrend;

import java.util.ArrayList;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;

/**
 * To support algorithms with fields that can accept multiple selects (and therefore multiple BADs)
 * we need to be able to aggregate values, and trends prior to passing them into any such algorithm.
 *
 * The aggregation of the context specifies the combiner to use to produce the final results.
 */
public class AggregateDataSource
   implements AnalyticConstants, AnalyticDataSource
{
   /**
    * The list is kept by reference, not copied, so later changes to it are seen here.
    */
   public AggregateDataSource(ArrayList<AnalyticDataSource> sources)
   {
      this.sources = sources;
   }
   
   public ArrayList<AnalyticDataSource> getSources()
   {
      return sources;
   }
   
   public AnalyticTrend getTrend(AnalyticContext cx)
   {
      ArrayList<AnalyticTrend> trends = new ArrayList<>();
      // The missing-data strategy only decides, below, whether missing points are ignored during
      // aggregation.
      BMissingDataStrategy missingDataStrategy = cx.getMissingDataStrategy(true);

      int len = sources.size();
      for(int i = 0; i < len; i++)
      {
         AnalyticDataSource src = sources.get(i);
         // Algorithm sources that report no trend are still asked for one, because an algorithm
         // can derive a trend without having its own.
         if (src.hasTrend(cx) || isAlgDSWithoutTrend(src, cx))
         {
            AnalyticTrend trend = src.getTrend(cx);

            // some sources may return no trend
            if( trend != null )
               trends.add(trend);
         }
      }

      // An empty trend is returned instead of null, so callers always get a trend object even when
      // no source supplied one.
      if (trends.size() == 0) // when we can't perform a single trend lookup
      {
         return new EmptyTrend(cx);
      }

      boolean ignoreMissingPoint = false;
      if (missingDataStrategy != null && missingDataStrategy.getEnabled())
      {
         BAggregationStrategy aggregationStrategy = missingDataStrategy.getAggregationStrategy();
         // Only the ignorePoint aggregation strategy, with the strategy enabled, selects the trend
         // that skips missing points.
         ignoreMissingPoint = BAggregationStrategy.ignorePoint.equals(aggregationStrategy);
      }
      
      if( ignoreMissingPoint )
         return new IgnoredAggregateTrend(trends);
      else
         return new AggregateTrend(trends);
   }
   
   private boolean isAlgDSWithoutTrend(AnalyticDataSource source, AnalyticContext cx)
   {
      if (source instanceof AlgorithmDataSource)
      {
         return !source.hasTrend(cx);
      }
      return false;
   }

   public AnalyticValue getValue(AnalyticContext cx)
   {
      // Every non-null source value goes through the context's aggregation combiner; null values
      // are skipped, not counted.
      Combiner combiner = cx.getAggregation(true).makeCombiner();

      int len = sources.size();
      for(int i = 0; i < len; i++)
      {
         AnalyticValue val = sources.get(i).getValue(cx);

         if (val != null)
         {
            combiner.update(val);
         }
      }

      return combiner.getValue();
   }

   /**
    * This is true as soon as any one source has a trend.
    */
   public boolean hasTrend(AnalyticContext cx)
   {
      int len = sources.size();
      for(int i = 0; i < len; i++)
      {
         if( sources.get(i).hasTrend(cx) )
         {
            return true;
         }
      }
      return false;
   }
   
   /**
    * If the sources are null or empty, return true.
    */
   public boolean isNull()
   {
      if(sources == null)
         return true;
      
      return sources.size() == 0;
      
   }

   private ArrayList<AnalyticDataSource> sources;
}
