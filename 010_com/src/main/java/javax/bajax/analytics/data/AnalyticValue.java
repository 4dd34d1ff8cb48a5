package javax.bajax.analytics.data;

import com.norderio.analytics.data.Values;

import javax.baja.sys.Context;

/**
 * AnalyticValue is one timestamped value with status bits, as the analytic
 * data sources, trends and combiners pass it around.
 */
public interface AnalyticValue
{
  /** Makes a value of the type that the object implies, as Values.make does. */
  static AnalyticValue make(Object obj) { return Values.make(obj); }

  static AnalyticNumeric makeNumeric() { return Values.makeNumeric(); }

  static AnalyticValue makeString() { return Values.makeString(); }

  /**
   * Merges the other value's status bits into this value's status.
   */
  AnalyticValue andStatus(AnalyticValue val);
  AnalyticValue orStatus(AnalyticValue val);
  AnalyticValue copy(AnalyticValue val);
  AnalyticValue copyStatus(AnalyticValue val);
  AnalyticValue copyTimestamp(AnalyticValue val);
  AnalyticValue newCopy();

  /**
   * Status bits; isValid passes them to Values.isValid.
   */
  int getStatus();
  AnalyticValue setStatus(int status);
  long getTimestamp();
  AnalyticValue setTimestamp(long timestamp);

  /** The value type: 0 boolean, 1 enum, 2 numeric, else string (AnalyticConstants.VALUE_*). */
  int getValueType();
  Object getValue();
  AnalyticValue setValue(Object value);
  /** Whether the status holds no bit that makes the value unusable. */
  default boolean isValid() { return Values.isValid(getStatus()); }

  boolean toBoolean();
  int toEnum();
  double toNumeric();
  String toString(Context cx);

  boolean valueEquals(AnalyticValue val);
  boolean statusValueEquals(AnalyticValue val);
}
