package com.tridium.httpClient.util;

import com.tridium.httpClient.datatypes.exception.HttpClientException;
import com.tridium.util.PrefixLogUtil;

import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRequestThrottle is a threshold component that can be used to limits the number of outgoing HTTP
 * requests for a given time period. The configuration for a BRequestThrottle allows the definition
 * of what the maximum number of requests can be for the time period. It is also possible
 * to configure whether or not the threshold period should be aligned on the hour. For example,
 * when this is true, a one hour period that is started at 9:03AM would have its threshold period
 * end at 10:00AM.
 *
 * When checking the requests (see {@link #checkRequestThrottleThreshold(boolean)}), BRequestThrottle
 * will keep track of the time period and the current number of requests.
 */
@NiagaraType
@NiagaraProperties
({
   @NiagaraProperty(
      name = "enabled",
      type = "boolean",
      defaultValue = "false",
      facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
   ),
   @NiagaraProperty(
      name = "period",
      type = "BRelTime",
      defaultValue = "BRelTime.makeHours(1)",
      facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
   ),
   @NiagaraProperty(
      name = "maxRequests",
      type = "int",
      defaultValue = "0",
      facets = {@Facet(name = "BFacets.MIN", value = "0"),
         @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")}
   ),
   @NiagaraProperty(
      name = "snapToHour",
      type = "boolean",
      defaultValue = "true"
   ),
   @NiagaraProperty(
      name = "nextThresholdTime",
      type = "BAbsTime",
      defaultValue = "BAbsTime.DEFAULT",
      flags = 3,
      facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
   ),
   @NiagaraProperty(
      name = "currentCount",
      type = "int",
      defaultValue = "0",
      flags = 65539,
      facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
   )
})
@NiagaraAction(name = "reset")
public class BRequestThrottle
   extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

   /**
    * Determines if requests will be limited based on the other properties configured in the
    * request throttle. If this is set to false, all requests will be allowed.
    */
   public static final Property enabled = newProperty(0, false, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

   /**
    * Get the enabled.
    */
   public boolean getEnabled() {return getBoolean(enabled);}

   /**
    * Set the enabled.
    */
   public void setEnabled(boolean v) {setBoolean(enabled, v, null);}

   /**
    * The length of the throttling period. The period will be adjusted based on the Snap To Hour property.
    */
   public static final Property period = newProperty(0, BRelTime.makeHours(1), BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

   /**
    * Get the period.
    */
   public BRelTime getPeriod() {return (BRelTime)get(period);}

   /**
    * Set the period.
    */
   public void setPeriod(BRelTime v) {set(period, v, null);}

   /**
    * The max number of requests for the given period.
    */
   public static final Property maxRequests = newProperty(0, 0, BFacets.make(BFacets.make(BFacets.MIN, 0), BFacets.make(BFacets.SECURITY, BBoolean.TRUE)));

   /**
    * Get the maxRequests.
    */
   public int getMaxRequests() {return getInt(maxRequests);}

   /**
    * Set the maxRequests.
    */
   public void setMaxRequests(int v) {setInt(maxRequests, v, null);}

   /**
    * If true, the end of a threshold period is moved back to the start of its hour when the
    * period is an hour or longer, or when the period crosses into a later hour.
    */
   public static final Property snapToHour = newProperty(0, true, null);

   /**
    * Get the snapToHour.
    */
   public boolean getSnapToHour() {return getBoolean(snapToHour);}

   /**
    * Set the snapToHour.
    */
   public void setSnapToHour(boolean v) {setBoolean(snapToHour, v, null);}

   /**
    * The time the current threshold period will end.
    */
   public static final Property nextThresholdTime = newProperty(3, BAbsTime.DEFAULT, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

   /**
    * Get the nextThresholdTime.
    */
   public BAbsTime getNextThresholdTime() {return (BAbsTime)get(nextThresholdTime);}

   /**
    * Set the nextThresholdTime.
    */
   public void setNextThresholdTime(BAbsTime v) {set(nextThresholdTime, v, null);}

   /**
    * The currentCount keeps track of the number of requests that have been made in the current
    * threshold period.
    */
   public static final Property currentCount = newProperty(65539, 0, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

   /**
    * Get the currentCount.
    */
   public int getCurrentCount() {return getInt(currentCount);}

   /**
    * Set the currentCount.
    */
   public void setCurrentCount(int v) {setInt(currentCount, v, null);}

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

   /**
    * Reset the thresholds.
    */
   public static final Action reset = newAction(0, null);

   /**
    * Invoke the reset action.
    */
   public void reset() {invoke(reset, null, null);}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   @Override
   public Type getType() {return TYPE;}
   public static final Type TYPE = Sys.loadType(BRequestThrottle.class);

////////////////////////////////////////////////////////////////
// Behavior:
//
// Time   ->
//                |                                    |
// Reqs |         x                      x             x
//      |         x                      x         x   x
//    3 |       x x                      x         x   x
//    2 |     x x x         x            x     x   x   x
//    1 |   x x x x         x            x     x   x   x
//      |___x_x_x_x_________x____________x_____x___x___x
//
// 1. Request threshold period enables at the first request
// 2. Period ends at end of time period. (indicated by "|" above; in this example, request threshold = 4, and time period = 4m
// 3. Next threshold period enables after the first request is made, after the period time expires.
//
////////////////////////////////////////////////////////////////

   @Override
   public void changed(Property property, Context context)
   {
      // if we are running and a configuration property changes, then start
      // a new threshold period
      if (isRunning() && property.equals(enabled) || property.equals(period) ||
         property.equals(maxRequests) || property.equals(snapToHour))
      {
         doReset();
      }
   }

   // Clears the count and sets the period end back to the default time, so the next checked
   // request starts a new period. This runs for the reset action and for configuration changes.
   public void doReset()
   {
      // This takes the same lock as checkRequestThrottleThreshold, so a reset cannot land between
      // the expiry check and the count increment.
      synchronized (mutex)
      {
         setCurrentCount(0);
         setNextThresholdTime(BAbsTime.DEFAULT);
         PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () -> "Request throttling threshold reset", this);
      }
   }

   /**
    * Counts a request against the current threshold period and throws if the
    * maximum number of requests for the period has been exceeded.
    */
   public final void checkRequestThrottleThreshold(boolean global) throws HttpClientException
   {
      // When throttling is disabled, or maxRequests is zero or less, no request is counted and all
      // are allowed. The count then stays as it was.
      if (!getEnabled() || getMaxRequests() <= 0)
      {
         return;
      }

      synchronized (mutex)
      {
         // The period starts lazily at the first request after the end time has passed. After a
         // reset the end time is BAbsTime.DEFAULT, so the next request always opens a new period.
         if (getNextThresholdTime().isBefore(BAbsTime.now()))
         {
            setCurrentCount(0);
            // The new end time is measured from this request, not from the previous end time. Idle
            // time between periods is therefore never counted.
            calculateNextThresholdTime(BAbsTime.now());
            PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () -> "Request throttling threshold resetting for next period", this);
         }

         // The count is raised before the comparison, so rejected requests also count. With
         // maxRequests = 4, requests 1 to 4 pass and request 5 throws; later requests keep
         // throwing until the period ends.
         setCurrentCount(getCurrentCount() + 1);
         if (getCurrentCount() > getMaxRequests())
         {
            final StringBuilder error = new StringBuilder("Exceeded ")
               .append(global ? "global " : "") // if global, let user know
               .append("client send limit");
            throw new HttpClientException(error.toString());
         }
      }
   }

   // The end time is fromTime plus the period, snapped down to the start of its hour when the snap
   // rule applies. With a 1 hour period from 9:03, 10:03 becomes 10:00. With a 20 minute period
   // from 9:50, 10:10 crosses into a later hour and becomes 10:00, so that period lasts only 10
   // minutes.
   private void calculateNextThresholdTime(BAbsTime fromTime)
   {
      // The hour comparison uses hour-of-day, so a short period crossing midnight, for example
      // 23:50 to 00:10, is not snapped.
      BAbsTime nxtThresholdTime = fromTime.add(getPeriod());
      // snap only when the period is at least an hour long, or when a shorter
      // period crosses into a later hour
      if (getSnapToHour() && (getPeriod().getHours() >= 1 || nxtThresholdTime.getHour() > fromTime.getHour()))
      {
         // adjust nxtThresholdTime so it ends exactly on the hour
         nxtThresholdTime = snapToEndOfHour(nxtThresholdTime);
      }
      setNextThresholdTime(nxtThresholdTime);
   }

   /**
    * This method adjusts the time aligns on the hour.
    * Examples:
    * <ul>
    *    <li>10:28AM positions to 10:00:00</li>
    *    <li>10:01AM positions to 10:00:00</li>
    *    <li>11:59AM positions to 11:00:00</li>
    * </ul>
    */
   private static BAbsTime snapToEndOfHour(BAbsTime time)
   {
      /* Adjust to 0 min/sec */
      BAbsTime adjusted = time.subtract(BRelTime.makeMinutes(time.getMinute()));
      // Only minutes and seconds are taken off, so milliseconds in the time are kept. Both values
      // are read from the original time, which is correct because subtracting whole minutes leaves
      // the seconds unchanged.
      adjusted = adjusted.subtract(BRelTime.makeSeconds(time.getSecond()));
      return adjusted;
   }

   // This lock guards the read, modify and write of currentCount and nextThresholdTime together.
   private final Object mutex = new Object();
}
