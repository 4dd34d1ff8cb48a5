package javax.bajax.analytics.data;

import java.util.function.Consumer;

/**
 * Combiner folds a run of analytic values into one (an average, a sum, ...).
 */
public interface Combiner
  extends Consumer<AnalyticValue>
{
  /** The combination code (AnalyticConstants.COMBINATION_*). */
  int getCombination();
  /**
   * The number of values taken in since the last reset.
   */
  int getCount();
  AnalyticValue getValue();
  Combiner reset();
  boolean update(AnalyticValue arg);
}
