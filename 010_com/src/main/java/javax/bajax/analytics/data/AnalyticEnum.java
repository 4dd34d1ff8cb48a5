package javax.bajax.analytics.data;

/**
 * An enum analytic value, held as its ordinal.
 */
public interface AnalyticEnum
  extends AnalyticValue
{
  /**
   * The value is the enum ordinal, not its tag; status is a set of status bits.
   */
  AnalyticEnum set(int value, int status);
  AnalyticEnum set(long timestamp, int value, int status);
  AnalyticEnum setValue(int value);
}
