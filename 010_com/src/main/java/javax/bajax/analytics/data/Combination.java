package javax.bajax.analytics.data;

import javax.bajax.analytics.AnalyticConstants;

/**
 * Combination names how values are combined (AnalyticConstants.COMBINATION_*)
 * and makes the combiner that does it.
 */
public interface Combination
  extends AnalyticConstants
{
  /** The combination code. */
  int getOrdinal();

  /** A new combiner for this combination. */
  Combiner makeCombiner();
}
