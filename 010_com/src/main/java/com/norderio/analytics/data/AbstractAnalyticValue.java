/*
 * Holds the status bits, timestamp and interpolation trend flags shared by concrete analytic
 * values, and implements the interface methods that read, copy and combine them. Every setter and
 * combiner changes this instance and returns it, so calls can be chained. Subclasses supply the
 * value itself, valueEquals and the no-argument toString that toString(Context) wraps.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * This class holds all value types common state and behavior.
 *
 */
public abstract class AbstractAnalyticValue
   implements AnalyticValue
{
   @Override
   public AnalyticValue andStatus(AnalyticValue val)
   {
      // Bitwise AND keeps only the status bits set in both values, e.g. 0b0110 & 0b0011 leaves
      // 0b0010.
      status &= val.getStatus();
      return this;
   }

   @Override
   public AnalyticValue copyStatus(AnalyticValue val)
   {
      status = val.getStatus();
      return this;
   }

   @Override
   public AnalyticValue copyTimestamp(AnalyticValue val)
   {
      timestamp = val.getTimestamp();
      return this;
   }

   @Override
   public int getStatus()
   {
      return status;
   }

   @Override
   public long getTimestamp()
   {
      return timestamp;
   }

   @Override
   public AnalyticValue orStatus(AnalyticValue val)
   {
      // Bitwise OR keeps bits set in either value, so flags build up as values are combined.
      status |= val.getStatus();
      return this;
   }
   
   /** Method that supports combiners which understand the values of custom flags in BInterpolationTrendFlags bitbag */
   public AnalyticValue orTrendFlags(AnalyticValue val)
   {
      // The cast requires val to be an AbstractAnalyticValue; any other AnalyticValue
      // implementation throws ClassCastException here.
      BInterpolationTrendFlags tfOther = ((AbstractAnalyticValue)val).getTrendFlags();      
      int bits = trendFlags.getBits() | tfOther.getBits();
      // A new flags object is made from the merged bits instead of altering either operand's
      // flags.
      trendFlags = BInterpolationTrendFlags.make(bits);
      return this;
   }

   @Override
   public AnalyticValue setStatus(int status)
   {
      this.status = status;
      return this;
   }

   @Override
   public AnalyticValue setTimestamp(long timestamp)
   {
      this.timestamp = timestamp;
      return this;
   }

   @Override
   public boolean statusValueEquals(AnalyticValue val)
   {
      // A status mismatch returns early; only equal statuses go on to the subclass value
      // comparison.
      if( this.status != val.getStatus() )
      {
         return false;
      }

      return valueEquals(val);
   }
   
   /** Interpolation trend flags carried by this value. */
   public BInterpolationTrendFlags getTrendFlags() { return trendFlags; }
   public void setTrendFlags(BInterpolationTrendFlags trendFlags) { this.trendFlags = trendFlags; }

   @Override
   public String toString(Context cx)
   {
      final StringBuilder buf = new StringBuilder();

      // A timestamp of 0 or less counts as unset, so no time is printed.
      if( timestamp > 0L )
      {
         buf.append(BAbsTime.make(timestamp).toString(cx));
         buf.append(' ');
      }
      
      buf.append(toString());
      buf.append(" {").append(Values.toString(status)).append('}');
      return buf.toString();
   }

   protected int status = 0;
   protected long timestamp = 0;
   /**
    * Starts at DEFAULT so orTrendFlags and getTrendFlags always have an object to work on.
    */
   protected BInterpolationTrendFlags trendFlags = BInterpolationTrendFlags.DEFAULT;
}
