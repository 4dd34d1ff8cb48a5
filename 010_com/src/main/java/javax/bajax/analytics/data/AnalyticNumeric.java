package javax.bajax.analytics.data;

/**
 * A numeric analytic value.
 */
public interface AnalyticNumeric
  extends AnalyticValue
{
  /**
   * Sets value and status in one call; the form with a timestamp also sets the time.
   */
  AnalyticNumeric set(double value, int status);
  AnalyticNumeric set(long timestamp, double value, int status);
  AnalyticNumeric setValue(double value);
}
