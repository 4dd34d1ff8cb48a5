package com.tridium.signing.profile;

import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.BSigningCertificateState;
import com.tridium.signing.BSigningRequestState;
import com.tridium.signing.SigningServiceException;
import com.tridium.signing.SigningServiceUtils;
import com.tridium.util.CompUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.control.trigger.BDailyTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.ICoalesceable;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;
import javax.baja.util.Worker;

/**
 * The signing record store manages {@code BCertificateSigningRecords} for a given {@link BAbstractSigningProfile}. It is
 * responsible for retrieval and storage of records, as well as evaluating the state of each signing record. It
 * re-evaluates the state of each record on a set interval, and automatically removes records if they meet any of the
 * following criteria:
 *
 * <ul>
 *     <li> successful or failed requests that have an {@code autoRemovalTime} in the past</li>
 *     <li> pending requests that are older than {@link #unfulfilledRequestExpirationPeriod}</li>
 *     <li> expired certificates that have an {@code autoRemovalTime} in the past</li>
 * </ul>
 *
 * The store contains an alarm-source-info for generating alerts for alarm classes. The {@link #alertGenerationTime}
 * property can be overwritten to ensure that alerts are generated for the certs contained within the store during
 * scheduled time-slots specified by the property. A separate boolean property {@link #certificateAlertsEnabled}
 * can be used to turn on and off alerts.
 */
@NiagaraType
@NiagaraProperty(
    name = "unfulfilledRequestExpirationPeriod",
    type = "BRelTime",
    defaultValue = "BRelTime.DAY",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.SECOND")
)
@NiagaraProperty(
    name = "expiredCertificateGracePeriod",
    type = "BRelTime",
    defaultValue = "BRelTime.DAY",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.SECOND")
)
@NiagaraProperty(
    name = "certificateAlertsEnabled",
    type = "boolean",
    defaultValue = "true"
)
@NiagaraProperty(
    name = "proximityToCertificateExpirationForAlerts",
    type = "BRelTime",
    defaultValue = "BRelTime.makeDays(25)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.MINUTE")
)
@NiagaraProperty(
    name = "alertGenerationTime",
    type = "BTimeTrigger",
    defaultValue = "new BTimeTrigger(BDailyTriggerMode.make(BTime.make(9,0,0)))"
)
@NiagaraProperty(
    name = "alarmSourceInfo",
    type = "BAlarmSourceInfo",
    defaultValue = "initAlarmSourceInfo()"
)
@NiagaraAction(
    name = "updateRecordStates",
    flags = 16
)
@NiagaraAction(
    name = "generateCertificateExpirationAlerts",
    flags = 16
)
@NiagaraAction(
    name = "ackAlarm",
    parameterType = "BAlarmRecord",
    defaultValue = "new BAlarmRecord()",
    returnType = "BBoolean",
    flags = 4
)
public final class BSigningRecordStore
    extends BComponent
    implements BISigningServiceStore, BIAlarmSource
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "unfulfilledRequestExpirationPeriod"

  /**
   * Slot for the {@code unfulfilledRequestExpirationPeriod} property.
   * Duration in relative time, after which showing requests will expire, if the corresponding certificate is not installed.
   * @see #getUnfulfilledRequestExpirationPeriod
   * @see #setUnfulfilledRequestExpirationPeriod
   */
  public static final Property unfulfilledRequestExpirationPeriod = newProperty(0, BRelTime.DAY, BFacets.make("min",BRelTime.SECOND));

  /**
   * Get the {@code unfulfilledRequestExpirationPeriod} property.
   * Duration in relative time, after which showing requests will expire, if the corresponding certificate is not installed.
   * @see #unfulfilledRequestExpirationPeriod
   */
  public BRelTime getUnfulfilledRequestExpirationPeriod() { return (BRelTime)get(unfulfilledRequestExpirationPeriod); }

  /**
   * Set the {@code unfulfilledRequestExpirationPeriod} property.
   * Duration in relative time, after which showing requests will expire, if the corresponding certificate is not installed.
   * @see #unfulfilledRequestExpirationPeriod
   */
  public void setUnfulfilledRequestExpirationPeriod(BRelTime v) { set(unfulfilledRequestExpirationPeriod, v, null); }

  //endregion Property "unfulfilledRequestExpirationPeriod"

  //region Property "expiredCertificateGracePeriod"

  /**
   * Slot for the {@code expiredCertificateGracePeriod} property.
   * Duration in relative time, after which expired certificates are automatically deleted.
   * @see #getExpiredCertificateGracePeriod
   * @see #setExpiredCertificateGracePeriod
   */
  public static final Property expiredCertificateGracePeriod = newProperty(0, BRelTime.DAY, BFacets.make("min",BRelTime.SECOND));

  /**
   * Get the {@code expiredCertificateGracePeriod} property.
   * Duration in relative time, after which expired certificates are automatically deleted.
   * @see #expiredCertificateGracePeriod
   */
  public BRelTime getExpiredCertificateGracePeriod() { return (BRelTime)get(expiredCertificateGracePeriod); }

  /**
   * Set the {@code expiredCertificateGracePeriod} property.
   * Duration in relative time, after which expired certificates are automatically deleted.
   * @see #expiredCertificateGracePeriod
   */
  public void setExpiredCertificateGracePeriod(BRelTime v) { set(expiredCertificateGracePeriod, v, null); }

  //endregion Property "expiredCertificateGracePeriod"

  //region Property "certificateAlertsEnabled"

  /**
   * Slot for the {@code certificateAlertsEnabled} property.
   * Set to true to enable alerts when alert-enabled remote identity certificates are close to their expiration time.
   * @see #getCertificateAlertsEnabled
   * @see #setCertificateAlertsEnabled
   */
  public static final Property certificateAlertsEnabled = newProperty(0, true, null);

  /**
   * Get the {@code certificateAlertsEnabled} property.
   * Set to true to enable alerts when alert-enabled remote identity certificates are close to their expiration time.
   * @see #certificateAlertsEnabled
   */
  public boolean getCertificateAlertsEnabled() { return getBoolean(certificateAlertsEnabled); }

  /**
   * Set the {@code certificateAlertsEnabled} property.
   * Set to true to enable alerts when alert-enabled remote identity certificates are close to their expiration time.
   * @see #certificateAlertsEnabled
   */
  public void setCertificateAlertsEnabled(boolean v) { setBoolean(certificateAlertsEnabled, v, null); }

  //endregion Property "certificateAlertsEnabled"

  //region Property "proximityToCertificateExpirationForAlerts"

  /**
   * Slot for the {@code proximityToCertificateExpirationForAlerts} property.
   * Proximity in relative time to certificate expiration threshold after which alert must be generated.
   * @see #getProximityToCertificateExpirationForAlerts
   * @see #setProximityToCertificateExpirationForAlerts
   */
  public static final Property proximityToCertificateExpirationForAlerts = newProperty(0, BRelTime.makeDays(25), BFacets.make("min",BRelTime.MINUTE));

  /**
   * Get the {@code proximityToCertificateExpirationForAlerts} property.
   * Proximity in relative time to certificate expiration threshold after which alert must be generated.
   * @see #proximityToCertificateExpirationForAlerts
   */
  public BRelTime getProximityToCertificateExpirationForAlerts() { return (BRelTime)get(proximityToCertificateExpirationForAlerts); }

  /**
   * Set the {@code proximityToCertificateExpirationForAlerts} property.
   * Proximity in relative time to certificate expiration threshold after which alert must be generated.
   * @see #proximityToCertificateExpirationForAlerts
   */
  public void setProximityToCertificateExpirationForAlerts(BRelTime v) { set(proximityToCertificateExpirationForAlerts, v, null); }

  //endregion Property "proximityToCertificateExpirationForAlerts"

  //region Property "alertGenerationTime"

  /**
   * Slot for the {@code alertGenerationTime} property.
   * Specifies when to generate certificate expiration alerts, expressed as a time of day (i.e. 10:00 AM).
   * @see #getAlertGenerationTime
   * @see #setAlertGenerationTime
   */
  public static final Property alertGenerationTime = newProperty(0, new BTimeTrigger(BDailyTriggerMode.make(BTime.make(9,0,0))), null);

  /**
   * Get the {@code alertGenerationTime} property.
   * Specifies when to generate certificate expiration alerts, expressed as a time of day (i.e. 10:00 AM).
   * @see #alertGenerationTime
   */
  public BTimeTrigger getAlertGenerationTime() { return (BTimeTrigger)get(alertGenerationTime); }

  /**
   * Set the {@code alertGenerationTime} property.
   * Specifies when to generate certificate expiration alerts, expressed as a time of day (i.e. 10:00 AM).
   * @see #alertGenerationTime
   */
  public void setAlertGenerationTime(BTimeTrigger v) { set(alertGenerationTime, v, null); }

  //endregion Property "alertGenerationTime"

  //region Property "alarmSourceInfo"

  /**
   * Slot for the {@code alarmSourceInfo} property.
   * @see #getAlarmSourceInfo
   * @see #setAlarmSourceInfo
   */
  public static final Property alarmSourceInfo = newProperty(0, initAlarmSourceInfo(), null);

  /**
   * Get the {@code alarmSourceInfo} property.
   * @see #alarmSourceInfo
   */
  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo)get(alarmSourceInfo); }

  /**
   * Set the {@code alarmSourceInfo} property.
   * @see #alarmSourceInfo
   */
  public void setAlarmSourceInfo(BAlarmSourceInfo v) { set(alarmSourceInfo, v, null); }

  //endregion Property "alarmSourceInfo"

  //region Action "updateRecordStates"

  /**
   * Slot for the {@code updateRecordStates} action.
   * @see #updateRecordStates()
   */
  public static final Action updateRecordStates = newAction(16,null);

  /**
   * Invoke the {@code updateRecordStates} action.
   * @see #updateRecordStates
   */
  public void updateRecordStates() { invoke(updateRecordStates, null, null); }

  //endregion Action "updateRecordStates"

  //region Action "generateCertificateExpirationAlerts"

  /**
   * Slot for the {@code generateCertificateExpirationAlerts} action.
   * if alert-enabled signing profile has remote identity certificates
   * that are close to their expiration time, then an alert is generated.
   * @see #generateCertificateExpirationAlerts()
   */
  public static final Action generateCertificateExpirationAlerts = newAction(16, null);

  /**
   * Invoke the {@code generateCertificateExpirationAlerts} action.
   * if alert-enabled signing profile has remote identity certificates
   * that are close to their expiration time, then an alert is generated.
   * @see #generateCertificateExpirationAlerts
   */
  public void generateCertificateExpirationAlerts() { invoke(generateCertificateExpirationAlerts, null, null); }

  //endregion Action "generateCertificateExpirationAlerts"

  //region Action "ackAlarm"

  /**
   * Slot for the {@code ackAlarm} action.
   * Ack Alarm(s)
   * @see #ackAlarm(BAlarmRecord)
   */
  public static final Action ackAlarm = newAction(4,new BAlarmRecord(),null);

  /**
   * Invoke the {@code ackAlarm} action.
   * Ack Alarm(s)
   * @see #ackAlarm
   */
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm,parameter,null); }

  //endregion Action "ackAlarm"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSigningRecordStore.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * The signing service store will store the provided cert signing record and update any previously available
   * record for the same endpoint with the incoming one.
   *
   * @param requesterId A string uniquely identifying the requester so that the same archive is returned
   * for the same IP address and TCP port
   * @param certRecord signing record object that must be stored.
   * @throws SigningServiceException thrown if an exception occurs during request processing
   */
  @Override
  public void store(String requesterId, BCertificateSigningRecord certRecord) throws SigningServiceException
  {
    // Every public entry point checks permission first, so no store state is read or changed for a
    // caller that is refused.
    SigningServiceUtils.checkRequestPermitted();

    // The record is keyed by the requesterId argument, not by the one it carries, so the two are
    // aligned before storing; SKIP_UPDATE_CX keeps this set from triggering the record's own
    // update logic.
    if (!certRecord.getRequesterId().equals(requesterId))
    {
      certRecord.setString(BCertificateSigningRecord.requesterId, requesterId, BCertificateSigningRecord.SKIP_UPDATE_CX);
    }

    // Requester IDs may hold characters not legal in slot names, so the escaped form is the slot
    // key, and the same escaping must be used on lookup in getRecord.
    String slotName = SlotPath.escape(requesterId);
    BValue slotVal = get(slotName);
    // if a matching signing record already exists, copy in the properties from the incoming signing record
    // else, add the signing record to the store.
    if (slotVal instanceof BCertificateSigningRecord)
    {
      BCertificateSigningRecord existingCertRec = (BCertificateSigningRecord) slotVal;
      // The copy is made with SKIP_UPDATE_CX, so the derived properties are refreshed once,
      // explicitly, after all fields are in place.
      existingCertRec.copyFrom(certRecord, BCertificateSigningRecord.SKIP_UPDATE_CX);
      existingCertRec.updateProperties();
    }
    else if (slotVal != null)
    {
      set(slotName, certRecord);
      certRecord.updateProperties();
    }
    else
    {
      // add() goes through checkAdd, so storing while running requires the security check there.
      add(slotName, certRecord);
    }
  }

  /**
   * Gets a signing record object for a given requester ID from the store.
   *
   * @param requesterId A string uniquely identifying the requester so that the same archive can be
   *                    returned for the same requester
   * @return the matching record for a given requester ID from the store wrapped in an Optional
   * @throws SigningServiceException if anything goes wrong during the certificate signing request processing.
   */
  @Override
  public Optional<BCertificateSigningRecord> getRecord(String requesterId) throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();
    String slotName = SlotPath.escape(requesterId);
    BValue val = get(slotName);
    if (val instanceof BCertificateSigningRecord)
    {
      BCertificateSigningRecord signingRecord = (BCertificateSigningRecord) val;
      // A record that is no longer valid may be removed from the store by this call, and then
      // looks absent to the caller.
      if(updateAndGetRecordValidity(signingRecord))
      {
        // A copy is returned so callers cannot change the stored component directly; all changes
        // must go back through store().
        return Optional.of((BCertificateSigningRecord) signingRecord.newCopy(true));
      }
    }
    return Optional.empty();
  }

  /**
   * Iterates through all valid signing records contained within this store. An iterator object
   * is returned that points to copies of the records.
   *
   * @throws SigningServiceException if anything goes wrong during the certificate signing request processing.
   * @return An iterator for signing records.
   */
  @Override
  public Iterator<BCertificateSigningRecord> getAllRecords() throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();

    // The filter has a side effect: invalid records are removed from the store while the stream is
    // consumed. The iterator is lazy, so removal happens as the caller advances, not when this
    // method returns.
    return Arrays.stream(getChildren(BCertificateSigningRecord.class))
                 .filter(this::updateAndGetRecordValidity)
                 .map(rec -> (BCertificateSigningRecord) rec.newCopy(true))
                 .iterator();
  }

  /**
   * Returns a list of recently removed certificates which are in the expired state.
   */
  public List<BCertificateSigningRecord> recentlyRemovedCerts()
  {
    // A snapshot copy is returned, so later polling by the alert pass does not change the caller's
    // list. Before start or after stop the queue is null, and the result is empty.
    return removedCertsNeedingAlert != null
           ? Collections.unmodifiableList(new ArrayList<>(removedCertsNeedingAlert))
           : Collections.emptyList();
  }

  /**
   * Do not use. This method is used to perform work in an action method.
   */
  public void doUpdateRecordStates()
  {
    // This runs every UPDATE_RECORDS_INTERVAL from the clock ticket. Its only purpose is the
    // validity side effect, which expires and removes stale records.
    for (BCertificateSigningRecord signingRecord : getChildren(BCertificateSigningRecord.class))
    {
      updateAndGetRecordValidity(signingRecord);
    }
  }

  /**
   * Do not use. This method is used to perform work in an action method.
   */
  public void doGenerateCertificateExpirationAlerts() throws IOException
  {
    // When alerts are disabled, expired-and-removed records are discarded rather than kept, so
    // re-enabling alerts does not report old removals.
    if (!getCertificateAlertsEnabled())
    {
      if (removedCertsNeedingAlert != null) { removedCertsNeedingAlert.clear(); }
      return;
    }
    // Building the report also revalidates every record, so records that lapse since the last
    // periodic update are removed here. Removals of expired records then join
    // removedCertsNeedingAlert in time for the third alert group below.
    ExpiringRecordsReport report = new ExpiringRecordsReport(this);

    generateAlerts(report.getCertsPendingExpiration(),
                   "signing.store.certsPendingExpiration",
                   "signing.store.pendingExpCertSummary");

    generateAlerts(report.getExpiredCertsInGracePeriod(),
                   "signing.store.certsInGracePeriod",
                   "signing.store.gracePeriodCertSummary");

    // generateAlerts drains the queue by polling, so each removed certificate is reported in one
    // alert pass only.
    generateAlerts(removedCertsNeedingAlert,
                   "signing.store.expiredCertsRemoved",
                   "signing.store.expiredCertRemovedSummary");
  }

  /**
   * Do not use. This method is used to perform work in an action method.
   */
  public BBoolean doAckAlarm(BAlarmRecord ackRequest) { try { return BBoolean.make(alarmSupport.ackAlarm(ackRequest)); } catch (Throwable e) {
    if (SigningServiceUtils.LOG.isLoggable(Level.WARNING)) { SigningServiceUtils.LOG.log(Level.WARNING, "Failed to ack alarm for " + getAlarmSourceInfo().toPathString(), e); }
    return BBoolean.FALSE; } }

  /**
   * Queues async action invocations for processing on this store's worker thread.
   */
  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // All async actions, including the periodic update and the trigger-fired alert generation, run
    // one at a time on this store's worker thread. Posting before started() or after stopped()
    // throws because the queue is null.
    postAsyncWork(new Invocation(this, action, argument, cx));
    // No future is returned, so callers cannot wait on the result of a posted action.
    return null;
  }

  /**
   * Invoked when a property is changed on this object.
   *
   * @param property The property that has changed.
   * @param context  The context of this change.
   */
  @Override
  public void changed(Property property, Context context)
  {
    // Changes made while loading or stopped are ignored; started() creates the link from the
    // current value anyway.
    if(!isRunning())
    {
      return;
    }
    // Replacing the trigger property changes its ord, so the link to the alert action must be
    // rebuilt to point at the new trigger.
    if (property.equals(alertGenerationTime))
    {
      CompUtil.setOrAdd(this, ALERT_GENERATION_TRIGGER_LINK_NAME,
        new BLink(getAlertGenerationTime().getOrdInSession(),
          BTimeTrigger.fireTrigger.getName(),
          generateCertificateExpirationAlerts.getName(),
          true),
        6, null, null);
    }
  }

  /**
   * Start().
   */
  @Override
  public void started()
    throws Exception
  {
    // Calling stopped() first clears any link, ticket, queue or worker left from an earlier start,
    // so a restart never runs two workers or two schedules.
    stopped();
    // The trigger's fireTrigger slot is linked to the generateCertificateExpirationAlerts action,
    // which is how the daily alert time drives alert generation.
    CompUtil.setOrAdd(this, ALERT_GENERATION_TRIGGER_LINK_NAME,
      new BLink(getAlertGenerationTime().getOrdInSession(),
        BTimeTrigger.fireTrigger.getName(),
        generateCertificateExpirationAlerts.getName(),
        true),
      6, null, null);
    // The queue for removed expired certs is created before the first update, so removals from
    // that first pass can be alerted on.
    alarmSupport = new AlarmSupport(this, getAlarmSourceInfo());
    removedCertsNeedingAlert = new ConcurrentLinkedQueue<>();
    queue = new CoalesceQueue();
    worker = new Worker(queue);
    worker.start("SigningRecordStore: " + toPathString());
    updateRecordStatesTicket =
      Clock.schedulePeriodically(this, UPDATE_RECORDS_INTERVAL, updateRecordStates, null);
    // The first validity pass runs at once instead of waiting 30 seconds for the first tick.
    updateRecordStates();
  }

  /**
   * Stop().
   */
  @Override
  public void stopped()
    throws Exception
  {
    CompUtil.removeIfPresent(this, ALERT_GENERATION_TRIGGER_LINK_NAME);
    if (updateRecordStatesTicket != null)
    {
      // The ticket field is not cleared here. A stopped store keeps a cancelled ticket, which spy
      // only shows while running.
      updateRecordStatesTicket.cancel();
    }
    if (queue != null)
    {
      queue.clear();
      queue = null;
    }
    if (worker != null)
    {
      worker.stop();
      worker = null;
    }
    // Once this is null, updateAndGetRecordValidity still removes expired records but no longer
    // queues them for alerts.
    removedCertsNeedingAlert = null;
  }

  /**
   * Must be an instance of {@link BAbstractSigningProfile}.
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BAbstractSigningProfile;
  }

  /**
   * Must be an instance of {@link BCertificateSigningRecord}.
   */
  @Override
  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BCertificateSigningRecord;
  }

  @Override
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context)
  {
    if (value instanceof BCertificateSigningRecord)
    {
      // A record added with a user context is refused. Records may enter the store only through
      // store(), never by hand.
      if (context != null && context.getUser() != null)
      {
        throw new LocalizableRuntimeException("signingService",
                                              "signing.service.illegalManualAdd",
                                              new Object[] { BCertificateSigningRecord.TYPE.getDisplayName(context) });
      }
      // The security check applies only while running, so records persisted in the store can be
      // loaded at startup without it.
      if (isRunning())
      {
        SigningServiceUtils.checkSecurity();
      }
    }
  }

  @Override
  public BIcon getIcon()
  {
    return ICON;
  }

  private void generateAlerts(Queue<BCertificateSigningRecord> signingRecords,
                              String overallLexKey, String recSummaryLexKey)
    throws IOException
  {
    // A null queue means the store is not running, and an empty queue needs no alert. Both return
    // without sending anything.
    if (signingRecords == null || signingRecords.isEmpty()) { return; }

    StringJoiner sj = new StringJoiner("\n\n");
    // The queue may be concurrent and drained by another pass, so a null poll after the emptiness
    // check still ends quietly.
    BCertificateSigningRecord signingRecord = signingRecords.poll();
    if(signingRecord == null) return;

    int count = 1;
    String recordSummary =
      SigningServiceUtils.makeExpiringCertSummary(recSummaryLexKey, count++, signingRecord);
    appendRecord(sj, recordSummary);

    // The first record is placed without a size check, so every alert carries at least one record.
    BFacets tempAlertData = makeAlertData();
    tempAlertData = BFacets.make(tempAlertData, "msgText",
      BString.make(LEX.getText(overallLexKey, new Object[] { sj.toString() })));
    BFacets alertData = tempAlertData;

    for(signingRecord = signingRecords.poll(); signingRecord != null; signingRecord = signingRecords.poll())
    {
      recordSummary =
        SigningServiceUtils.makeExpiringCertSummary(recSummaryLexKey, count++, signingRecord);
      appendRecord(sj, recordSummary);
      tempAlertData = BFacets.make(tempAlertData, "msgText",
        BString.make(LEX.getText(overallLexKey, new Object[] { sj.toString() })));
      // Each alert's encoded facets must stay below MAX_ALARM_DATA_BYTE_SIZE. When adding a record
      // reaches the limit, the previous text without that record is sent. The record then starts a
      // new alert, numbered 1 again.
      if (tempAlertData.encodeToString().getBytes(StandardCharsets.UTF_8).length >= MAX_ALARM_DATA_BYTE_SIZE)
      {
        sendAlert(alertData);
        tempAlertData = makeAlertData();
        sj = new StringJoiner("\n\n");
        count = 1;
        recordSummary =
          SigningServiceUtils.makeExpiringCertSummary(recSummaryLexKey, count++, signingRecord);
        appendRecord(sj, recordSummary);
        tempAlertData = BFacets.make(tempAlertData, "msgText",
          BString.make(LEX.getText(overallLexKey, new Object[] { sj.toString() })));
      }
      // alertData always holds the last version known to be under the limit. This is what is sent
      // when the limit is hit or when the queue runs out.
      alertData = tempAlertData;
    }
    // The final batch is always sent, so polling has emptied the queue by the time this returns.
    sendAlert(alertData);
  }

  private static void appendRecord(StringJoiner data, String recordSummary)
  {
    // A null summary is skipped, but the count was already advanced, so numbering in the message
    // can have gaps.
    if (recordSummary != null)
    {
      data.add(recordSummary);
    }
  }

  private BFacets makeAlertData()
  {
    BFacets alertData = getAlarmSourceInfo().makeAlarmData(BSourceState.offnormal);
    BOrd navOrd = getNavOrd();
    // A hyperlink already set in the alarm source info is kept. The store's own nav ord is only a
    // fallback.
    if (alertData.get("hyperlinkOrd") == null && navOrd != null)
    {
      alertData = BFacets.make(alertData, "hyperlinkOrd",
                               BString.make(navOrd.relativizeToSession().toString()));
    }
    return alertData;
  }

  private void sendAlert(BFacets alertData)
  {
    try
    {
      // Failures are logged and swallowed, so one failed batch does not stop later batches or the
      // other alert groups.
      alarmSupport.newAlert(alertData);
    }
    catch(Throwable e)
    {
      if (SigningServiceUtils.LOG.isLoggable(Level.WARNING)) { SigningServiceUtils.LOG.log(Level.WARNING, "Failed to send alert for " + getAlarmSourceInfo().toPathString(), e); }
    }
  }

  private static BAlarmSourceInfo initAlarmSourceInfo()
  {
    BAlarmSourceInfo asi = new BAlarmSourceInfo();
    // The source name is resolved from the store's parent and grandparent display names when an
    // alarm is made.
    asi.setSourceName(BFormat.make("%parent.parent.displayName% %parent.displayName%"));
    return asi;
  }

  /**
   * Checks if a certificate should be marked expired. Automatically removes it from the store
   * if it meets criteria for automatic deletion. Returns true if the record is active, false if
   * the record has been expired or removed from the store.
   */
  boolean updateAndGetRecordValidity(BCertificateSigningRecord signingRecord)
  {
    // Derived state such as certificate state is refreshed first, so the test below sees current
    // values.
    signingRecord.updateProperties();
    // A record stays valid only while its certificate is not expired. It must also have a complete
    // request, or still be before its autoRemovalTime. A pending or failed request stays until
    // autoRemovalTime; an expired certificate never counts as valid.
    boolean recordValid =
      !signingRecord.getCertificateState().equals(BSigningCertificateState.expired) &&
        (
          signingRecord.getRequestState().equals(BSigningRequestState.complete) ||
            (BAbsTime.now().getMillis() < signingRecord.getAutoRemovalTime().getMillis())
        );
    // Only records mounted in a running tree are removed, so detached copies are judged but never
    // cause a removal.
    if (!recordValid && signingRecord.isRunning())
    {
      remove(signingRecord.getPropertyInParent());
      // Only removals of expired certificates are queued for the alert. Removed pending or failed
      // requests are dropped without an alert.
      if (removedCertsNeedingAlert != null &&
            signingRecord.getCertificateState().equals(BSigningCertificateState.expired))
      {
        removedCertsNeedingAlert.add(signingRecord);
      }
    }
    return recordValid;
  }

  private void postAsyncWork(ICoalesceable work)
  {
    // queue exists only between started() and stopped().
    if (queue != null)
    {
      queue.enqueue(work);
    }
    else
    {
      throw new IllegalStateException("Queue not available to process work: " + work);
    }
  }

  /**
   * Prints spy info.
   *
   * @throws Exception if an error occurs
   */
  @Override
  public void spy(SpyWriter out) throws Exception
  {
    if (isRunning())
    {
      out.startProps();
      out.trTitle("Signing Record Store", 2);
      out.prop("updateRecordStatesTicket", updateRecordStatesTicket);
      if(removedCertsNeedingAlert != null)
      {
        out.prop("removedCertsNeedingAlert Size", removedCertsNeedingAlert.size());
      }
      out.endProps();
      if (worker != null)
      {
        worker.spy(out);
      }
    }
    super.spy(out);
  }

  private static final BIcon ICON =
    BIcon.make(BIcon.std("keys.png"), BIcon.std("badges/db.png"));

  /**
   * This interval is how often records are revalidated, so an expired record can remain in the
   * store for up to this long.
   */
  private static final BRelTime UPDATE_RECORDS_INTERVAL = BRelTime.makeSeconds(30);

  private static final String ALERT_GENERATION_TRIGGER_LINK_NAME = "alertGenerationTriggerLink";

  private static final Lexicon LEX = Lexicon.make(BSigningRecordStore.class);

  /**
   * This byte limit caps the UTF-8 encoded alarm facets of one alert. Records past it go into
   * further alerts.
   */
  private static final int MAX_ALARM_DATA_BYTE_SIZE = 60000;

  private Clock.Ticket updateRecordStatesTicket;
  private CoalesceQueue queue;
  private Worker worker;
  private AlarmSupport alarmSupport;
  private Queue<BCertificateSigningRecord> removedCertsNeedingAlert;
}
