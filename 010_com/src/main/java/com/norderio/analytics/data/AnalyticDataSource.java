package com.norderio.analytics.data;

import java.util.Collection;

import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * This is an interface which is implemented by anything that might serve
 * as a DATA SOURCE for the analytic platform.
 *
 * In our case, that is nodes, data entities or other algorithms.
 *
 */
public interface AnalyticDataSource
{
   /**
    * Data sources are nodes, data entities or other algorithms. hasTrend says whether getTrend can
    * produce a trend for this context.
    */
   public boolean hasTrend(AnalyticContext ctx);
   /**
    * 
    * @param cx AnalyticContext
    * @return the trend of this data source for the given context
    */
   public AnalyticTrend getTrend(AnalyticContext cx);
   public AnalyticValue getValue(AnalyticContext cx);

   /**
    * Supplies the data sources available for a data id.
    */
   public static interface Provider
   {
      /**
       * Returns every data source registered for the given data id.
       */
      public Collection<AnalyticDataSource> getDataSources(Id dataId); 
   }
}
