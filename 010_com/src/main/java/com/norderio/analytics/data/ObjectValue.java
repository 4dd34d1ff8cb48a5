/*
 * Holds an arbitrary object with status, timestamp and trend flags, turning it into a boolean,
 * enum or number on demand through the Values helpers. Setters return this so calls chain, and
 * newCopy fills a fresh instance through copy.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * A Baja-specific implementation of a general purpose AnalyticValue.
 * 
 */

public class ObjectValue extends AbstractAnalyticValue
{
  public ObjectValue() {}
  public ObjectValue(Object value)
  {
    this.value = value;
  }
  public ObjectValue(Object value, int status)
  {
    this.value = value;
    this.status = status;
  }
  public ObjectValue(long timestamp, Object value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
  }

  /**
   * The trend flags come from a cast to AbstractAnalyticValue, so the source must be of that type
   * or a ClassCastException follows.
   */
  public AnalyticValue copy(AnalyticValue val)
  {
    setTimestamp(val.getTimestamp());
    // Copies the object reference, so the copy shares the source value (a shallow copy).
    setValue(val.getValue());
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
    return 3;
  }

  public AnalyticValue newCopy()
  {
    ObjectValue ret = new ObjectValue();
    return ret.copy(this);
  }

  /**
   * Stores the string as the value and leaves the timestamp and trend flags unchanged.
   */
  public AnalyticValue set(String value, int status)
  {
    this.value = value;
    this.status = status;
    return this;
  }

  public AnalyticValue set(long timestamp, Object value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
    return this;
  }

  public AnalyticValue set(long timestamp, Object value, int status,
    BInterpolationTrendFlags trendFlags)
  {
    // Flags are stored before delegating because the three-argument set does not touch them.
    this.trendFlags = trendFlags;
    return set(timestamp, value, status);
  }

  public AnalyticValue setValue(Object newValue)
  {
    this.value = newValue;
    return this;
  }

  public boolean toBoolean()
  {
    // Conversions are computed from the current object on each call, so a later setValue changes
    // what they return.
    return Values.getBoolean(value);
  }

  public int toEnum()
  {
    return Values.getEnum(value);
  }

  public double toNumeric()
  {
    return Values.getNumeric(value);
  }

  public String toString()
  {
    // String.valueOf yields the text null for a null value instead of throwing.
    return String.valueOf(value);
  }

  public boolean valueEquals(AnalyticValue val)
  {
    return getValue().equals(val.getValue());
  }

  private Object value = null;
}
