/*
 * Fixed, non-component data policy for an id with optional facets; aggregation and rollup are
 * always BCombination.first.
 */
package com.norderio.analytics.data;

import javax.baja.sys.BFacets;
import javax.baja.tag.Id;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;

public class DefaultPolicy
   implements AnalyticDataPolicy
{
   public DefaultPolicy(Id id)
   {
      this.id = id;
   }

   public DefaultPolicy(Id id, BFacets f)
   {
      this.id = id;
      // A null argument keeps BFacets.NULL, so getFacets never returns null.
      if( f != null )
      {
         facets = f;
      }
   }

   @Override
   public Id getDataId()
   {
      return id;
   }

   @Override
   public Combination getDefaultAggregation()
   {
      return BCombination.first;
   }

   @Override
   public Combination getDefaultRollup()
   {
      return BCombination.first;
   }

   @Override
   public BFacets getFacets()
   {
      return facets;
   }

   private BFacets facets = BFacets.NULL;
   private Id id;
}
