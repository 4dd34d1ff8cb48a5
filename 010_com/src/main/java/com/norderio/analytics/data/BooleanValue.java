package com.norderio.analytics.data;

import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticBoolean;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Simple implementation of a AnalyticBoolean
 *
 */
public class BooleanValue
   extends AbstractAnalyticValue
   implements AnalyticBoolean
{
   public BooleanValue()
   {
   }

   /**
    * Constructors leave the timestamp at zero unless one is given, and that zero time is not
    * printed by toString(Context).
    */
   public BooleanValue(boolean value)
   {
      this.value = value;
   }

   public BooleanValue(boolean value, int status)
   {
      this.value = value;
      this.status = status;
   }

   public BooleanValue(long timestamp, boolean value, int status)
   {
      this.timestamp = timestamp;
      this.value = value;
      this.status = status;
   }

   /**
    * Set this value to the logical AND of the current
    * value and the argument.
    */
   public AnalyticBoolean andValue(boolean operand)
   {
      value &= operand;
      return this;
   }

   /**
    * Copy timestamp, value, status and trend flags from val.
    */
   public AnalyticValue copy(AnalyticValue val)
   {
      this.setTimestamp(val.getTimestamp());
      // The value is taken through toBoolean, so any AnalyticValue type can be copied into a
      // boolean.
      this.setValue(val.toBoolean());
      this.setStatus(val.getStatus());
      // This cast needs an AbstractAnalyticValue source, or it throws ClassCastException.
      this.setTrendFlags(((AbstractAnalyticValue)val).getTrendFlags());      
      return this;
   }

   public Object getValue()
   {
      return value;
   }

   /**
    * Get this value's type code; 0 is the boolean type.
    */
   public int getValueType()
   {
      return 0;
   }

   /**
    * Returns a new AnalyticValue, populated with this valus state.
    */
   public AnalyticValue newCopy()
   {
      BooleanValue ret = new BooleanValue();
      return ret.copy(this);
   }

   /**
    * Set this value to the logical OR of the current
    * value and the argument.
    */
   public AnalyticBoolean orValue(boolean operand)
   {
      value |= operand;
      return this;
   }

   /**
    * Set this instance to the given data.
    */
   public AnalyticBoolean set(boolean value, int status)
   {
      this.value = value;
      this.status = status;
      return this;
   }

   /**
    * Set this instance to the given data.
    */
   public AnalyticBoolean set(long timestamp, boolean value, int status)
   {
      this.timestamp = timestamp;
      this.value = value;
      this.status = status;
      return this;
   }

   /**
    * Set this instance to the given data.
    */
   public AnalyticBoolean set(long timestamp, boolean value, int status, BInterpolationTrendFlags trendFlags)
   {
      // The flags are set before the shared setter, which leaves them unchanged.
      this.trendFlags = trendFlags;
      return set(timestamp, value, status);
   }

   public AnalyticBoolean setValue(boolean newValue)
   {
      value = newValue;
      return this;
   }

   public AnalyticValue setValue(Object newValue)
   {
      // Object input is converted with Values.getBoolean rather than cast, so non-Boolean objects
      // are accepted.
      value = Values.getBoolean(newValue);
      return this;
   }

   public boolean toBoolean()
   {
      return value;
   }

   /**
    * true maps to 1 and false to 0, for both the enum and the numeric views.
    */
   public int toEnum()
   {
      if( value )
         return 1;
      return 0;
   }

   public double toNumeric()
   {
      if( value )
         return 1D;
      return 0D;
   }

   public String toString()
   {
      if( value )
         return "true";
      return "false";
   }

   public boolean valueEquals(AnalyticValue val)
   {
      // Only the boolean views are compared, so a numeric value equals this when its toBoolean
      // matches.
      return val.toBoolean() == toBoolean();
   }

   private boolean value = false;
}
