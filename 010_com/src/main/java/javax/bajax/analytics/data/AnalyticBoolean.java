package javax.bajax.analytics.data;

/**
 * A boolean analytic value.
 */
public interface AnalyticBoolean
  extends AnalyticValue
{
  /**
   * Combines the held value with the operand by AND; orValue does the same with OR.
   */
  AnalyticBoolean andValue(boolean operand);
  AnalyticBoolean orValue(boolean operand);
  AnalyticBoolean set(boolean value, int status);
  AnalyticBoolean set(long timestamp, boolean value, int status);
  AnalyticBoolean setValue(boolean value);
}
