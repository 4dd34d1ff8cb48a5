/*
 * Schedules polling for the HTTP client driver, with default fast, normal and slow rates of 10
 * seconds, 1 minute and 5 minutes. doPoll first checks the state of the parent network and skips
 * the poll while that network is disabled, down or in fault, or when the parent cannot be read as
 * a network. It then needs the pollable to be a BINPollable and hands the poll to it. A
 * NotRunningException from that poll unsubscribes the pollable, while any other failure is logged
 * and rethrown to the caller.
 */
package com.tridium.httpClient.driver.poll;

import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.util.PrefixLogUtil;

import java.util.logging.Level;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BIPollable;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Poll scheduler with default fast, normal and slow poll rates.
 *
 */
@NiagaraType
@NiagaraProperties({
   // Each rate overrides the inherited property and has a minimum facet of BRelTime.make(1), so a
   // rate cannot be set to zero.
   @NiagaraProperty(
      name = "fastRate",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(10)",
      facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)"),
      override = true
   ),
   @NiagaraProperty(
      name = "normalRate",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(1)",
      facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)"),
      override = true
   ),
   @NiagaraProperty(
      name = "slowRate",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(5)",
      facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)"),
      override = true
   )
})
public class BHttpClientPollScheduler
      extends BNPollScheduler
{
   /*
   /-----------------------------------------------------------------
   / Methods for Poll Manager
   /-----------------------------------------------------------------
   */

   /**
    * Poll the components/points.
    *
    * @param p  The component that we are polling.
    */
   public void doPoll(BIPollable p)
   {

      BINPollable proxy;
      boolean denyPoll;

      try
      {
         // A parent that is not a BDeviceNetwork, or a null parent, throws here and lands in the
         // catch block, so the poll is denied.
         BDeviceNetwork net = ((BDeviceNetwork)getParent());
         denyPoll = net.isDisabled() || net.isDown() || net.isFault();
      }
      catch (Exception e)
      {
         // The failure is logged only at FINEST, so a denied poll leaves no trace at the usual log
         // levels.
         PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINEST, "Poll denied", e, this);
         denyPoll = true;
      }

      // A denied poll returns without polling, and the pollable is not unsubscribed here.
      if (denyPoll)
      {
         return;
      }

      // Any other BIPollable is treated as a programming error, and the exception goes to the
      // caller.
      if (!(p instanceof BINPollable))
      {
         throw new BajaRuntimeException(p.getClass().getName() + " must be a implement BINPollable");
      }

      proxy = (BINPollable)p;

      try
      {
         proxy.doPoll();
      }
      catch (NotRunningException e)
      {
         // A pollable that reports it is not running is removed from this scheduler's
         // subscriptions instead of being logged as an error.
         unsubscribe(proxy);
      }
      catch (Exception e)
      {
         // Other failures are logged with the proxy's log prefix and then rethrown, so the caller
         // still sees the poll fail.
         PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.WARNING, "Polling Error", e, proxy);
         throw e;
      }
   }

//region Type

   static final public Type TYPE = Sys.loadType(BHttpClientPollScheduler.class);

   @Override
   public Type getType()
   {
      return TYPE;
   }

//endregion Type

//region Properties

   /* ------------------------------------------------------------------------
    * Properties
    * ------------------------------------------------------------------------ */

   /**
    * Slot for the {@code fastRate} property.
    */
   public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(10),
         BFacets.make("min", BRelTime.make(1L)));

   /**
    * Slot for the {@code normalRate} property.
    */
   public static final Property normalRate = newProperty(0, BRelTime.makeMinutes(1),
         BFacets.make("min", BRelTime.make(1L)));

   /**
    * Slot for the {@code slowRate} property.
    */
   public static final Property slowRate = newProperty(0, BRelTime.makeMinutes(5),
         BFacets.make("min", BRelTime.make(1L)));
//endregion Properties
}
