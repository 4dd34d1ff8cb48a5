/*
 * Holds a double reading together with the status, timestamp and trend flags kept by
 * AbstractAnalyticValue, and serves it through both the numeric and generic value accessors.
 * Setters and addValue change this instance in place and return it, so calls chain; newCopy builds
 * an empty instance and fills it through copy.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.history.BInterpolationTrendFlags;
import com.norderio.analytics.util.Utils;

import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A Baja-specific implementation of an AnalyticValue.
 * 
 */

public class NumericValue extends AbstractAnalyticValue
     implements AnalyticNumeric
{
  public NumericValue() {}
  public NumericValue(double value)
  {
    this.value = value;
  }
  public NumericValue(double value, int status)
  {
    this.value = value;
    this.status = status;
  }
  public NumericValue(long timestamp, double value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
  }

  /**
   * Accumulates into this instance without touching timestamp or status, so one object can sum a
   * series; for example 2.5 plus a value of 1.5 leaves 4.0 here.
   */
  public NumericValue addValue(AnalyticValue val)
  {
    value += val.toNumeric();
    return this;
  }

  /**
   * The trend flags are read through a cast to AbstractAnalyticValue, so a source of any other
   * AnalyticValue type throws ClassCastException; the value is taken through toNumeric.
   */
  public AnalyticValue copy(AnalyticValue val)
  {
    setTimestamp(val.getTimestamp());
    setValue(val.toNumeric());
    setStatus(val.getStatus());
    setTrendFlags(((AbstractAnalyticValue) val).getTrendFlags());
    return this;
  }

  public Object getValue()
  {
    return value;
  }
  public int getValueType()
  {
    return 2;
  }

  public boolean isValid()
  {
    // A status rejected by Values, NaN or either infinity makes the value invalid; for example
    // 1.0/0.0 fails even with a good status.
    if (!Values.isValid(status))
      return false;

    if (Double.isNaN(value))
      return false;
    if (Double.isInfinite(value))
      return false;

    return true;
  }

  public AnalyticValue newCopy()
  {
    NumericValue ret = new NumericValue();
    return ret.copy(this);
  }

  public AnalyticNumeric set(double value, int status)
  {
    this.value = value;
    this.status = status;
    return this;
  }

  public AnalyticNumeric set(long timestamp, double value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
    return this;
  }

  public AnalyticNumeric set(long timestamp, double value, int status,
    BInterpolationTrendFlags trendFlags)
  {
    // Flags are stored first because the three-argument set leaves them as they are.
    this.trendFlags = trendFlags;
    return this.set(timestamp, value, status);
  }

  public AnalyticNumeric setValue(double newValue)
  {
    this.value = newValue;
    return this;
  }

  public AnalyticValue setValue(Object newValue)
  {
    this.value = Values.getNumeric(newValue);
    return this;
  }

  /**
   * True if value is non-zero.
   */
  public boolean toBoolean()
  {
    return !Utils.isEqualTo(value, 0.0);
  }

  /**
   * Value cast to an enum.
   */
  public int toEnum()
  {
    // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
    return (int) value;
  }

  /**
   * Value as a 64-bit double.
   */
  public double toNumeric()
  {
    return value;
  }

  /**
   * Value as string.
   */
  public String toString()
  {
    return value + "";
  }

  public boolean valueEquals(AnalyticValue val)
  {
    double d = val.toNumeric();
    if (Utils.isEqualTo(value, d))
      return true;

    // When the tolerant comparison fails, NaN matches only NaN, and an infinite d matches an
    // infinite value of either sign.
    if (Double.isNaN(d))
      return Double.isNaN(value);

    if (Double.isInfinite(d))
      return Double.isInfinite(value);

    return false;
  }

  private double value = 0;
}
