/*
 * Holds an enum value as an int ordinal, with the timestamp, status and trend flags kept by
 * AbstractAnalyticValue. Its boolean, numeric, enum and string views all derive from that one int.
 * copy overwrites this instance's fields from another value, and newCopy uses copy to fill a fresh
 * instance.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticEnum;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Stores an analytic enum value.
 *
 */
public class EnumValue
    extends AbstractAnalyticValue
    implements AnalyticEnum
{
  public EnumValue()
  {
  }

  public EnumValue(int value)
  {
    this.value = value;
  }

  public EnumValue(int value, int status)
  {
    this.value = value;
    this.status = status;
  }

  public EnumValue(long timestamp, int value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
  }

  @Override
  public AnalyticValue copy(AnalyticValue val)
  {
    setTimestamp(val.getTimestamp());
    setValue(val.toEnum());
    setStatus(val.getStatus());
    // The argument is cast to AbstractAnalyticValue to reach its trend flags, so any AnalyticValue
    // outside that hierarchy throws ClassCastException here.
    setTrendFlags(((AbstractAnalyticValue)val).getTrendFlags());
    
    return this;
  }  

  @Override
  public Object getValue()
  {
    return value;
  } 

  @Override
  public int getValueType()
  {
    return 1;
  }

  @Override
  public AnalyticValue newCopy()
  {
    EnumValue ret = new EnumValue();
    return ret.copy(this);
  }

  public AnalyticEnum set(int value, int status)
  {
    this.value = value;
    this.status = status;
    
    return this;   
  }

  public AnalyticEnum set(long timestamp, int value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
    
    return this;   
  }

  public AnalyticEnum set(long timestamp, 
                          int value, 
                          int status,
                          BInterpolationTrendFlags trendFlags)
  {
    // Only the trend flags are set here; the three-argument overload then assigns timestamp, value
    // and status and supplies the returned instance.
    this.trendFlags = trendFlags;
    
    return this.set(timestamp, value, status);
  }  
    
  @Override
  public AnalyticEnum setValue(int arg)
  {
    this.value = arg;
    return this;
  }

  @Override
  public AnalyticValue setValue(Object arg)
  {
    this.value = Values.getEnum(arg);
    return this;
  }

  @Override
  public boolean toBoolean()
  {
    // Any nonzero ordinal reads as true, so 3 gives true and 0 gives false.
    return value != 0;
  }

  @Override
  public int toEnum()
  {
    return value;
  }
  
  @Override
  public double toNumeric()
  {
    return value;
  }  
    
  @Override
  public String toString()
  {
    return value + "";
  } 

  @Override
  public boolean valueEquals(AnalyticValue val)
  {
    // Only the ordinals are compared, ignoring timestamp, status and flags, so this value of 2
    // equals any value whose toEnum returns 2.
    return val.toEnum() == this.toEnum();
  }
  
  private int value = 0; 
}
