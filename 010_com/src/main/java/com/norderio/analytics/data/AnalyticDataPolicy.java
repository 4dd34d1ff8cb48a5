package com.norderio.analytics.data;

import javax.baja.sys.BFacets;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.Combination;

/**
 * This interface is implemented by data policies as
 * a contract to return the defined combinations used when rolling up or
 * aggregating.
 *
 */
public interface AnalyticDataPolicy
   extends AnalyticConstants
{
   /**
    * The id under which the policy is registered with the analytic service.
    */
   public Id getDataId();
   /**
    * The combiner defaults used when aggregating across sources and when rolling up over time.
    */
   public Combination getDefaultAggregation();
   public Combination getDefaultRollup();
   public BFacets getFacets();
}
