package javax.bajax.analytics.data;

import java.util.Iterator;
import javax.bajax.analytics.AnalyticContext;

/**
 * AnalyticTrend is a time ordered series of analytic values read once, with
 * the context that asked for it.
 */
public interface AnalyticTrend
  extends Iterator<AnalyticValue>
{
  /**
   * The trend carries the context that asked for it, so whoever reads the values later can use it.
   */
  AnalyticContext getContext();
  AnalyticTrend setContext(AnalyticContext cx);

  /** Whether the values are running totals; false unless the trend knows otherwise. */
  default boolean isTotalize() { return false; }

  /** Lets go of what the trend reads from. */
  default void close() {}
}
