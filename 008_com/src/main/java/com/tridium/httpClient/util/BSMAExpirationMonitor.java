/*
 * Tracks the SMA expiration date from the license and reports it in three places: the remaining
 * status numeric, alarms raised through AlarmSupport, and the fault state of the parent
 * BHttpClientService. started() builds the AlarmSupport and starts the first check, and edits to
 * mode or warnBelow while running start another. Checks run as async actions posted to the module
 * thread pool, and checkLock makes them run one at a time. A check that finds the date still in
 * the future schedules the next check on the Clock after checkInterval. The alarm, fault and
 * unacked bits on remaining decide whether a new alarm or a return to normal is sent.
 */
package com.tridium.httpClient.util;

import com.tridium.httpClient.BHttpClientService;
import com.tridium.util.ModuleThreadPool;
import com.tridium.util.PrefixLogUtil;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;

@NiagaraType
@NiagaraProperties(
   {@NiagaraProperty
      (
         name = "exempt",
         type = "boolean",
         defaultValue = "false",
         flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
      ),
    @NiagaraProperty
      (
         name = "mode",
         type = "BSMAExpirationMonitorMode",
         defaultValue = "BSMAExpirationMonitorMode.DEFAULT",
         flags = Flags.SUMMARY | Flags.OPERATOR
      ),
    @NiagaraProperty
      (
         name = "warnBelow",
         type = "int",
         defaultValue = "30",
         flags = Flags.SUMMARY | Flags.OPERATOR,
         facets = {
         @Facet(name="BFacets.UNITS", value="UnitDatabase.getUnit(\"day\")"),
         @Facet(name="BFacets.MIN", value="BInteger.make(1)"),
         @Facet(name="BFacets.MAX", value="BInteger.make(180)")
      }
      ),
    @NiagaraProperty
      (
         name = "checkInterval",
         type = "BRelTime",
         defaultValue = "BRelTime.DAY",
         flags = Flags.READONLY | Flags.HIDDEN | Flags.OPERATOR
      ),
    @NiagaraProperty
      (
         name = "alarmSourceInfo",
         type = "BAlarmSourceInfo",
         defaultValue = "initAlarmSourceInfo()"
      ),
    @NiagaraProperty
      (
         name = "remaining",
         type = "BStatusNumeric",
         defaultValue = "new BStatusNumeric(-1, BStatus.stale)",
         flags = Flags.READONLY | Flags.SUMMARY,
         facets = {
            @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"day\")"),
            @Facet(name = "BFacets.PRECISION", value = "BInteger.make(0)")}
         )
})
@NiagaraActions
   (
      {
         // Because this action is ASYNC, invoking it goes through post(), so started(), changed()
         // and the Clock ticket all queue the check on the module thread pool instead of running
         // it on the calling thread.
         @NiagaraAction
            (
               name = "checkMaintenanceExpiration",
               flags = Flags.ASYNC
            ),
         @NiagaraAction
            (
               name = "ackAlarm",
               parameterType = "BAlarmRecord",
               defaultValue = "new BAlarmRecord()",
               returnType = "BBoolean",
               flags = Flags.HIDDEN
            )
      }
)

public class BSMAExpirationMonitor
   extends BComponent
   implements BIAlarmSource
{
   ////////////////////////////////////////////////////////////////
   // Property [0]
   ////////////////////////////////////////////////////////////////
   public boolean getExempt() { return getBoolean(exempt); }
   public void setExempt(boolean v) { setBoolean(exempt, v, null); }

   //region Property "exempt"
   public static final Property exempt = newProperty
      (
         Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN,
         false,
         null
      );

   //endregion Property "exempt"

   ////////////////////////////////////////////////////////////////
   // Property [1]
   ////////////////////////////////////////////////////////////////
   public BSMAExpirationMonitorMode getMode() { return (BSMAExpirationMonitorMode)get(mode); }
   public void setMode(BSMAExpirationMonitorMode v) { set(mode, v, null); }

   //region Property "mode"
   public static final Property mode = newProperty
      (
         Flags.SUMMARY | Flags.OPERATOR,
         BSMAExpirationMonitorMode.DEFAULT,
         null
      );

   //endregion Property "mode"

   ////////////////////////////////////////////////////////////////
   // Property [2]
   ////////////////////////////////////////////////////////////////
   public int getWarnBelow() { return getInt(warnBelow); }
   // The value is in days and is limited to 1..180 by facets; the check converts it to
   // milliseconds before comparing it with the expiration.
   public void setWarnBelow(int v) { setInt(warnBelow, v, null); }

   //region Property "warnBelow"
   public static final Property warnBelow = newProperty
      (
         Flags.SUMMARY | Flags.OPERATOR,
         30,
         BFacets.make(
            BFacets.make(
               BFacets.make(BFacets.UNITS, UnitDatabase.getUnit("day")),
               BFacets.make(BFacets.MIN, BInteger.make(1))),
            BFacets.make(BFacets.MAX, BInteger.make(180))
         )
      );

   //endregion Property "warnBelow"

   ////////////////////////////////////////////////////////////////
   // Property [3]
   ////////////////////////////////////////////////////////////////
   public BRelTime getCheckInterval() { return (BRelTime)get(checkInterval); }
   // The default is one day; scheduleNextCheck adds this interval to the current time to set when
   // the next check fires.
   public void setCheckInterval(BRelTime v) { set(checkInterval, v, null); }

   //region Property "checkInterval"
   public static final Property checkInterval = newProperty
      (
         Flags.READONLY | Flags.HIDDEN | Flags.OPERATOR,
         BRelTime.DAY,
         null
      );

   //endregion Property "checkInterval"

   ////////////////////////////////////////////////////////////////
   // Property [4]
   ////////////////////////////////////////////////////////////////
   public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo)get(alarmSourceInfo); }
   public void setAlarmSourceInfo(BAlarmSourceInfo v) { set(alarmSourceInfo, v, null); }

   //region Property "alarmSourceInfo"
   public static final Property alarmSourceInfo = newProperty
      (
         0,
         initAlarmSourceInfo(),
         null
      );

   //endregion Property "alarmSourceInfo"

   ////////////////////////////////////////////////////////////////
   // Property [5]
   ////////////////////////////////////////////////////////////////
   public BStatusNumeric getRemaining() { return (BStatusNumeric)get(remaining); }
   // The value starts at -1 with the stale bit set; updateDaysRemaining clears only the stale bit
   // when it writes a real day count.
   public void setRemaining(BStatusNumeric v) { set(remaining, v, null); }

   //region Property "remaining"
   public static final Property remaining = newProperty
      (
         Flags.READONLY | Flags.SUMMARY,
         new BStatusNumeric(-1, BStatus.stale),
         BFacets.make(
         BFacets.make(BFacets.UNITS, UnitDatabase.getUnit("day")),
         BFacets.make(BFacets.PRECISION, BInteger.make(0)))
      );

   //endregion Property "remaining"

   ////////////////////////////////////////////////////////////////
   // Action [0]
   ////////////////////////////////////////////////////////////////
   public void checkMaintenanceExpiration() { invoke(checkMaintenanceExpiration, null, null); }

   //region Action "checkMaintenanceExpiration"
   public static final Action checkMaintenanceExpiration = newAction
      (
         Flags.ASYNC,
         null
      );

   //endregion Action "checkMaintenanceExpiration"

   ////////////////////////////////////////////////////////////////
   // Action [1]
   ////////////////////////////////////////////////////////////////
   /**
    * Acknowledge alarms
    */
   public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }

   //region Action "ackAlarm"
   public static final Action ackAlarm = newAction
      (
         Flags.HIDDEN,
         new BAlarmRecord(),
         null
      );

   //endregion Action "ackAlarm"

   //region Type
   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BSMAExpirationMonitor.class);
   //endregion Type

   ////////////////////////////////////////////////////////////////
   // Lifecycle
   ////////////////////////////////////////////////////////////////
   @Override
   public void started()
   {
      // The AlarmSupport has to exist before the first check, because the report methods raise and
      // clear alarms through it.
      alarmSupport = new AlarmSupport(this, getAlarmSourceInfo());
      setExempt(LicenseUtil.isSmaExempt());  // local copy, so it can be readonly
      // Since the action is async, the check runs later on the thread pool, not inside started().
      checkMaintenanceExpiration();
   }

   // Cancelling the pending ticket stops further periodic checks; a check already queued still
   // skips rescheduling because scheduleNextCheck tests isRunning().
   @Override
   public void stopped()
   {
      // Cancel pending schedule
      cancelTicket();
   }

   @Override
   public void changed(Property property, Context context)
   {
      // Only mode and warnBelow start a re-check, so the monitor's own writes to remaining and
      // exempt do not feed back into another check. The isRunning() guard ignores changes made
      // before the component starts.
      if (isRunning() && (property.equals(mode) || property.equals(warnBelow)))
      {
         checkMaintenanceExpiration();
      }
   }

   // Only the branch where the date is still in the future calls scheduleNextCheck. The exempt,
   // missing-date, expired and disabled paths leave no ticket pending, so checking resumes only on
   // restart or on an edit to mode or warnBelow.
   public void doCheckMaintenanceExpiration()
   {
      // The Clock ticket and changed() can both queue checks, so this lock keeps two checks from
      // updating the status bits and alarms at the same time.
      synchronized (checkLock)
      {
         logCurrentValues();

         // If the monitor is disabled then there is no alarm monitoring
         // Otherwise, check license data, then check current time against expiration:
         //    - If you are already expired then warn, and raise a fault alarm
         //    - If within the warning range, then warn, and raise an offnormal alarm in warning mode
         //    - Otherwise, don't warn or alarm.
         // If within warning or up-to-date, keep checking
         if (getMode() == BSMAExpirationMonitorMode.disabled)
         {
            reportDisabled();
         }
         else
         {
            // This reads the license directly instead of the exempt property copy. An exempt
            // station clears any open alarm through reportOk and returns without scheduling.
            if (LicenseUtil.isSmaExempt())
            {
               reportOk();
               return;
            }

            Optional<Long> expirationOp = getSmaExpiration();
            if (!expirationOp.isPresent())
            {
               // With no date available, the parent service is put into a fatal config fault and
               // no alarm is raised.
               reportNoSma();
               log.info("SMA expiration date unavailable.");
               return;
            }

            long expiration = expirationOp.get();
            long now = BAbsTime.now().getMillis();
            PrefixLogUtil.logWithPrefix(log, Level.FINEST, () -> "SMA Expiration: " + BAbsTime.make(expiration), this);

            // The exact instant of expiration counts as expired, so remaining is forced to 0 and
            // no day count is computed.
            if (now >= expiration)
            {
               reportExpired();
            }
            else
            {
               updateDaysRemaining(now, expiration);
               // The cast to long must come before the multiply. The default of 30 days is already
               // 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647), so int
               // arithmetic would overflow.
               long nowPlusWarning = now + (long)getWarnBelow() * 24 * 60 * 60 * 1000;   // warnBelow is in days, ms being used
               // Example: with warnBelow 30 and expiration 20 days away, now plus 30 days is past
               // the expiration, so the check warns. An expiration exactly 30 days away also
               // warns.
               if (nowPlusWarning >= expiration)
               {
                  reportWarning();
               }
               else
               {
                  reportOk();
               }
               scheduleNextCheck();
            }
         }
         // The early returns above skip this second log line.
         logCurrentValues();
      }
   }

   ////////////////////////////////////////////////////////////////
   // Action Impl
   ////////////////////////////////////////////////////////////////


   private void reportDisabled()
   {
      // Monitoring disabled so cancel pending schedule
      cancelTicket();
      // These lines set the disabled bit and clear the alarm and fault bits on the local status
      // only; this path sends no toNormal.
      getRemaining().setStatusDisabled(true);
      getRemaining().setStatusInAlarm(false);
      getRemaining().setStatusFault(false);
      // Only log the notice when not exempt
      if (!getExempt())
      {
         log.info("SMA Expiration Monitor Disabled");
      }
   }

   private void reportOk()
   {
      PrefixLogUtil.logWithPrefix(log, Level.FINE, "Expiration check passed ok", this);
      // The in-alarm bit ensures only one toNormal is sent per alarm. If toNormal throws, the bits
      // stay set and the next passing check tries again.
      if (getRemaining().getStatus().isAlarm())
      {
         try
         {
            alarmSupport.toNormal(Context.NULL);
            getRemaining().setStatusInAlarm(false);
            getRemaining().setStatusFault(false);
         }
         catch (Exception e)
         {
            log.log(Level.WARNING, "Generating toNormal Alarm", e);
         }
      }
   }

   private void reportWarning()
   {
      log.info(LOG_WARNING + getRemaining());
      // A fault bit here means an earlier check found the SMA expired and the date is now in the
      // future again. The bit is cleared and the parent service is asked to reload its license
      // property.
      if (getRemaining().getStatus().isFault())
      {
         // Did an update 
         getRemaining().setStatusFault(false);
         service().initLicenseProperty();
      }

      // An offnormal alarm is raised only in warning mode and only once while the alarm bit stays
      // set; in expired mode the warning range only logs. If raising fails, the bits stay clear
      // and the next check retries.
      if (!getRemaining().getStatus().isAlarm() && BSMAExpirationMonitorMode.warning == getMode())
      {
         try
         {
            BAlarmRecord rec = alarmSupport.newOffnormalAlarm();
            PrefixLogUtil.logWithPrefix(log, Level.FINE, () -> "Raising offNormal SMA Warning:" + rec, this);
            getRemaining().setStatusInAlarm(true);
            getRemaining().setStatusUnackedAlarm(true);
         }
         catch (Exception e)
         {
            log.log(Level.WARNING, "New OffNormal Alarm", e);
         }
      }
   }

   private void reportNoSma()
   {
      log.warning(LOG_NO_SMA);
      try
      {
         // Any failure, including a parent of another type, is caught and logged so the check
         // itself does not fail.
         BHttpClientService service = (BHttpClientService) getParent();
         // The fatal config fault is set only once, so repeated checks do not overwrite an
         // existing fatal fault.
         if (! service.isFatalFault())
         {
            service.configFatal(HttpClientUtils.LEX.getText("noSma"));
         }
      }
      catch (Exception e)
      {
         log.log(Level.SEVERE, "Could not update HttpClient Service fault cause", e);
      }
   }

   private void reportExpired()
   {
      log.warning(LOG_WARNING + "0");
      try
      {
         // The service's status and fault cause are written on every expired check, whether or not
         // the fault alarm below is raised.
         BHttpClientService service = (BHttpClientService) getParent();
         service.setStatus(BStatus.fault);
         service.setFaultCause(HttpClientUtils.LEX.getText("smaExpired"));
      }
      catch (Exception e)
      {
         log.log(Level.SEVERE, "Could not update service fault cause", e);
      }

      // The fault bit limits this to one fault alarm. The value is forced to 0 because
      // updateDaysRemaining is not called on the expired path.
      if (!getRemaining().getStatus().isFault())
      {
         try
         {
            BAlarmRecord fault = alarmSupport.newFaultAlarm();
            getRemaining().setStatusFault(true);
            getRemaining().setStatusInAlarm(true);
            getRemaining().setStatusUnackedAlarm(true);
            getRemaining().setValue(0.);
            PrefixLogUtil.logWithPrefix(log, Level.FINE, () -> "Raising Fault for expired SMA: " + fault, this);
         }
         catch (Exception e)
         {
            log.log(Level.WARNING, "Raising fault alarm for expired SMA", e);
         }
      }
   }

   public BBoolean doAckAlarm(BAlarmRecord alarmRecord)
   {
      PrefixLogUtil.logWithPrefix(log, Level.FINE, () -> "Entering AckAlarm " + alarmRecord, this);
      try
      {
         // The result of AlarmSupport's ack is returned as is. The unacked bit is cleared only
         // once the record no longer requires an ack. Any exception gives FALSE.
         BBoolean result = BBoolean.make(alarmSupport.ackAlarm(alarmRecord));
         if (!alarmRecord.getAckRequired())
         {
            PrefixLogUtil.logWithPrefix(log, Level.FINEST, "Removing unack status", this);
            getRemaining().setStatusUnackedAlarm(false);
         }
         return  result;
      }
      catch (Exception e)
      {
         log.log(Level.WARNING, "Error acking alarm " + alarmRecord.getUuid(), e);
      }
      return BBoolean.FALSE;
   }

   ////////////////////////////////////////////////////////////////
   // Utilities
   ////////////////////////////////////////////////////////////////
   private Optional<Long> getSmaExpiration()
   {
      // When testExpiration is non-null, it replaces the license date in milliseconds.
      if (testExpiration != null)
      {
         log.fine(() -> "Found test expiration date: " + BAbsTime.make(testExpiration));
         return Optional.of(testExpiration);
      }

      Optional<Long> expirationOp = LicenseUtil.getSmaExpiration();
      // The unavailable-date notice is suppressed when the exempt copy is set.
      if (!expirationOp.isPresent() && !getExempt())
      {
         log.info("SMA expiration date unavailable.");
      }
      return expirationOp;
   }

   private void updateDaysRemaining(long now, long expiration)
   {
      int remain = getDaysRemaining(now, expiration);
      // BStatus.make with STALE and false clears only the stale bit, so the alarm, fault and
      // unacked bits set by earlier checks are kept.
      getRemaining().setStatus(BStatus.make(getRemaining().getStatus(), BStatus.STALE, false));
      getRemaining().setValue(remain);
   }

   private void logCurrentValues()
   {
      PrefixLogUtil.logWithPrefix(log, Level.FINE, () -> "Current values: " + getRemaining() +
               " svc: " + service().getStatus(), this);
   }


   // Division by the day length in milliseconds truncates. Example: an expiration 2.9 days away
   // gives 2, and one 12 hours away gives 0. toIntExact throws ArithmeticException if the count
   // exceeds int range. The check calls this only when expiration > now, so its result is never
   // negative.
   public static int getDaysRemaining(long now, long expiration)
   {
      // Round down (if you end on the day before, you are not expired yet)
      // 86400000 ms per day
      long daysRemain = (expiration - now) / 86400000L;
      int days = Math.toIntExact(daysRemain);
      int positiveDays = days;
      // this gives 0 on the day it is expired (before hours and minutes get figured out)
      PrefixLogUtil.logWithPrefix(log, Level.FINE, () -> String.format("Calculating days remaining as (%s-%s) / %s = %sL [i:%s]",
              expiration, now, 86400000L, daysRemain, positiveDays), null);
      return positiveDays;
   }

   private void scheduleNextCheck()
   {
      // Cancelling first keeps at most one ticket pending, even when a change-triggered check runs
      // before the scheduled one.
      cancelTicket();

      if (isRunning())
      {
         // Schedule the next check after the check interval
         BAbsTime nextTime = BAbsTime.now().add(getCheckInterval());
         log.fine(() -> "Scheduling next SMA Expiration check for " + nextTime);
         // When the ticket fires, the Clock invokes the async action, so the next check is again
         // posted to the thread pool.
         smaSchedule = Clock.schedule(this, nextTime, checkMaintenanceExpiration, null);
      }
   }


   private void cancelTicket()
   {
      // Clock.expiredTicket serves as the "nothing pending" marker. Resetting to it after a cancel
      // makes later calls skip the cancel.
      if (!smaSchedule.isExpired())
      {
         smaSchedule.cancel();
         smaSchedule = Clock.expiredTicket;
      }
   }

   ////////////////////////////////////////////////////////////////
   // Overrides
   ////////////////////////////////////////////////////////////////
   public BHttpClientService service()
   {
      // The cast relies on the parent being a BHttpClientService, the parent type checked in
      // isParentLegal.
      return (BHttpClientService)getParent();
   }

   @Override
   public IFuture post(Action action, BValue argument, Context cx)
   {
      // Async actions, including the expiration check, run on this module's thread pool instead of
      // the default action thread.
      return ModuleThreadPool.getInstance(TYPE).post(this, action, argument, cx);
   }

   @Override
   public boolean isParentLegal(BComponent parent)
   {
      // The monitor may only be placed under a BHttpClientService; service(), reportNoSma and
      // reportExpired all cast the parent to that type.
      return ParentLegal.is(this, parent, BHttpClientService.TYPE);
   }

   @Override
   public boolean isChildLegal(BComponent component)
   {
      // Refusing all children keeps the monitor a leaf component.
      return false;
   }

   @Override
   public boolean isNavChild()
   {
      return false;
   }

   @Override
   public BIcon getIcon()
   {
      return icon;
   }
   private static final BIcon icon = BIcon.std("monitor.png");

   ////////////////////////////////////////////////////////////////
   // Fields
   ////////////////////////////////////////////////////////////////
   private Clock.Ticket smaSchedule = Clock.expiredTicket;
   // This is null until started() runs; every report method that raises or clears an alarm depends
   // on it.
   private AlarmSupport alarmSupport;

   // When set, this is an expiration time in milliseconds that getSmaExpiration returns in place
   // of the license value.
   private Long testExpiration;

   static final Logger log = HttpClientUtils.child("smaMonitor");

   private static final String LOG_WARNING = "HttpClient requires active Software Maintenance. Remaining  days: ";
   private static final String LOG_NO_SMA = "HttpClient requires active Software Maintenance.  No active maintenance found in license";

   // This lock is per instance, so it serializes checks on this monitor only.
   private final Object checkLock = new Object();

   ////////////////////////////////////////////////////////////////
   // Init Utils
   ////////////////////////////////////////////////////////////////
   static BAlarmSourceInfo initAlarmSourceInfo()
   {
      // This builds the default alarm source info for the alarmSourceInfo property. The source
      // name joins two ancestors' display names with a dot, and the fault, offnormal and normal
      // texts come from the httpClient lexicon.
      BAlarmSourceInfo asi = new BAlarmSourceInfo();
      asi.setSourceName(BFormat.make("%parent.parent.displayName%.%parent.displayName%"));
      asi.setToFaultText(BFormat.make("%lexicon(httpClient:smaExpired)%"));
      asi.setToOffnormalText(BFormat.make("%lexicon(httpClient:smaWarn)%"));
      asi.setToNormalText(BFormat.make("%lexicon(httpClient:smaOk)%"));
      asi.setAlarmIcon(BOrd.make("module://icons/x16/braces.png"));
      return asi;
   }
}
