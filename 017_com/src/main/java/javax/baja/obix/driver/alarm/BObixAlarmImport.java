package javax.baja.obix.driver.alarm;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.obix.driver.util.BObixSubscription;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

import obix.Abstime;
import obix.Contract;
import obix.Obj;
import obix.Str;
import obix.Uri;
import obix.Val;

/**
 * Import alarms via oBix's built-in alarm support.
 */
@NiagaraType
@NiagaraProperties({
                       @NiagaraProperty(
                           name = "alarmClass",
                           type = "String",
                           defaultValue = "BString.make(\"defaultAlarmClass\")",
                           facets = {
                                        @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassFE\")"),
                                        @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassEditor\")")
                                    }
                       ),
                       @NiagaraProperty(
                           name = "href",
                           type = "String",
                           defaultValue = "BString.make(\"\")"
                       ),
                       @NiagaraProperty(
                           name = "lastReceivedTime",
                           type = "BAbsTime",
                           defaultValue = "BAbsTime.NULL",
                           facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE"),
                           flags = 9
                       ),
                       @NiagaraProperty(
                           name = "subscription",
                           type = "BObixSubscription",
                           defaultValue = "BObixSubscription.unsubscribed",
                           flags = 67
                       ),
                       @NiagaraProperty(
                           name = "status",
                           type = "BStatus",
                           defaultValue = "BStatus.down",
                           flags = 1
                       ),
                       @NiagaraProperty(
                           name = "faultCause",
                           type = "String",
                           defaultValue = "BString.make(\"\")",
                           flags = 3
                       )
                   })
@NiagaraAction(
    name = "ackAlarm",
    parameterType = "BAlarmRecord",
    defaultValue = "new BAlarmRecord()",
    returnType = "BBoolean"
)
public class BObixAlarmImport
    extends BComponent
    implements BIStatus, BIAlarmSource
{

  //region Property "alarmClass"

  /**
   * Slot for the {@code alarmClass} property.
   * Alarm classes which define alarm routing destinations.
   * @see #getAlarmClass
   * @see #setAlarmClass
   */
  public static final Property alarmClass = newProperty(0, BString.make("defaultAlarmClass"),
      BFacets.make(BFacets.make("fieldEditor",BString.make("alarm:AlarmClassFE")), BFacets.make("uxFieldEditor",BString.make("alarm:AlarmClassEditor"))));
  
  /**
   * Get the {@code alarmClass} property.
   * Alarm classes which define alarm routing destinations.
   * @see #alarmClass
   */
  public String getAlarmClass() { return getString(alarmClass); }
  
  /**
   * Set the {@code alarmClass} property.
   * Alarm classes which define alarm routing destinations.
   * @see #alarmClass
   */
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  //endregion Property "alarmClass"

  //region Property "href"

  /**
   * Slot for the {@code href} property.
   * HREF in associated device to subscribe to alarms
   * @see #getHref
   * @see #setHref
   */
  public static final Property href = newProperty(0, BString.make(""), null);
  
  /**
   * Get the {@code href} property.
   * HREF in associated device to subscribe to alarms
   * @see #href
   */
  public String getHref() { return getString(href); }
  
  /**
   * Set the {@code href} property.
   * HREF in associated device to subscribe to alarms
   * @see #href
   */
  public void setHref(String v) { setString(href, v, null); }

  //endregion Property "href"

  //region Property "lastReceivedTime"

  /**
   * Slot for the {@code lastReceivedTime} property.
   * The last time we received an alarm
   * @see #getLastReceivedTime
   * @see #setLastReceivedTime
   */
  public static final Property lastReceivedTime = newProperty(9, BAbsTime.NULL, BFacets.make("showMilliseconds",BBoolean.TRUE));
  
  /**
   * Get the {@code lastReceivedTime} property.
   * The last time we received an alarm
   * @see #lastReceivedTime
   */
  public BAbsTime getLastReceivedTime() { return (BAbsTime)get(lastReceivedTime); }
  
  /**
   * Set the {@code lastReceivedTime} property.
   * The last time we received an alarm
   * @see #lastReceivedTime
   */
  public void setLastReceivedTime(BAbsTime v) { set(lastReceivedTime, v, null); }

  //endregion Property "lastReceivedTime"

  //region Property "subscription"

  /**
   * Slot for the {@code subscription} property.
   * Subscription status
   * @see #getSubscription
   * @see #setSubscription
   */
  public static final Property subscription = newProperty(67, BObixSubscription.unsubscribed, null);
  
  /**
   * Get the {@code subscription} property.
   * Subscription status
   * @see #subscription
   */
  public BObixSubscription getSubscription() { return (BObixSubscription)get(subscription); }
  
  /**
   * Set the {@code subscription} property.
   * Subscription status
   * @see #subscription
   */
  public void setSubscription(BObixSubscription v) { set(subscription, v, null); }

  //endregion Property "subscription"

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * Subscription status
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(1, BStatus.down, null);
  
  /**
   * Get the {@code status} property.
   * Subscription status
   * @see #status
   */
  @Override
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the {@code status} property.
   * Subscription status
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * Reason for fault status
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(3, BString.make(""), null);
  
  /**
   * Get the {@code faultCause} property.
   * Reason for fault status
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }
  
  /**
   * Set the {@code faultCause} property.
   * Reason for fault status
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Action "ackAlarm"

  /**
   * Slot for the {@code ackAlarm} action.
   * @see #ackAlarm(BAlarmRecord parameter)
   */
  public static final Action ackAlarm = newAction(0, new BAlarmRecord(), null);
  
  /**
   * Invoke the {@code ackAlarm} action.
   * @see #ackAlarm
   */
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }

  //endregion Action "ackAlarm"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixAlarmImport.class);

  //endregion Type

  /**
   * When the &quot;href&quot; property is modified while running,
   * the old href is unsubscribed and the new href is subscribed.
   */
  @Override
  public void changed(Property prop, Context cx)
  {
    // Changes applied while decoding, or while stopped, do not resubscribe. started() subscribes
    // with the decoded href.
    if (isRunning() && cx != Context.decoding)
      if (prop == href)
      {
        getLogger().fine("Alarm subject href changed - " + toPathString());
        // Unsubscribes the href that was actually subscribed rather than the new property value.
        getObixAlarmDeviceExt().unsubscribe(subscribedHref, BObixAlarmImport.this, cx);
        getObixAlarmDeviceExt().subscribe(getHref(), BObixAlarmImport.this, cx);
      }

    super.changed(prop, cx);
  }

  // Sends an AlarmAckIn to the record's ackHref. On forceCleared, the client's auth user replaces
  // the ack user and is also sent as forceCleared. Any failure, including an error response or a
  // reply without an alarm, leaves the record unacked. The record is routed in every case except
  // when ackHref is missing or the response is empty; those return false without routing.
  public BBoolean doAckAlarm(BAlarmRecord alarm)
  {
    try
    {
      getLogger().fine("AckAlarm (" + getHref() + ") " + alarm.toSummaryString());
      BString ackRef = (BString) alarm.getAlarmFacet("ackHref");
      if (ackRef == null)
      {
        getLogger().severe("No href for alarm: " + alarm.toSummaryString());
        return BBoolean.FALSE;
      }
      Uri op = new Uri(ackRef.getString());

      Obj arg = new Obj();
      arg.setIs(new Contract("obix:AlarmAckIn"));
      Str user = new Str();
      user.setName("ackUser");
      user.setStr(alarm.getUser());
      if (alarm.getAlarmFacet("forceCleared") != null)
      {
        getLogger().fine("Attempt to force clear alarm on server");
        Str force = new Str();
        force.setName("forceCleared");
        force.setStr(getObixClient().getAuthUser());
        user.setStr(getObixClient().getAuthUser());
        arg.add(force);
      }
      arg.add(user);

      Obj alarmOut = getObixClient().obixInvoke(op, arg);
      if (alarmOut == null)
      {
        getLogger().severe("Empty response for ack: " + alarm.toSummaryString());
        return BBoolean.FALSE;
      }
      if (alarmOut.isErr())
      {
        getLogger().severe(alarmOut.toDisplayString());
        alarm.setAckState(BAckState.unacked);
      }
      else
      {
        Obj res = alarmOut.get("alarm");
        if (res == null)
        {
          getLogger().severe("Empty response for ack: " + alarm.toSummaryString());
          alarm.setAckState(BAckState.unacked);
        }
        else
        {
          updateAlarm(alarm, res);
        }
      }
    }
    catch (Exception x)
    {
      getLogger().log(Level.SEVERE, "AckAlarm (" + getHref() + ')', x);
      alarm.setAckState(BAckState.unacked);
    }
    // The record is routed even after a failure so that the local ack state reflects the outcome.
    route(alarm);
    return BBoolean.make(alarm.getAckState() == BAckState.acked);
  }

  /**
   * @return The expected type of the parent device extension.
   */
  public Type getDeviceExtType()
  {
    return BObixAlarmDeviceExt.TYPE;
  }

  /**
   * @return Get the logger instance.
   */
  public Logger getLogger()
  {
    return getObixAlarmDeviceExt().getLogger();
  }

  /**
   * @return The associated BObixClient.
   */
  public BObixClient getObixClient()
  {
    return getObixAlarmDeviceExt().getObixClient();
  }

  /**
   * @return The parent component which is an instance
   * of BObixAlarmDeviceExt.
   */
  public BObixAlarmDeviceExt getObixAlarmDeviceExt()
  {
    // The device extension is cached after the first search of the ancestors; stopped() clears it
    // so that a moved component searches again.
    if (deviceExt != null)
      return deviceExt;

    for (BComplex p = getParent(); p != null; p = p.getParent())
    {
      if (p instanceof BObixAlarmDeviceExt)
      {
        deviceExt = (BObixAlarmDeviceExt)p;
        return deviceExt;
      }
    }

    // Thrown when no ancestor is a BObixAlarmDeviceExt. Logging and client access also go through
    // here, so they fail the same way.
    throw new IllegalStateException();
  }

  /**
   * @return The associated BObixNetwork object.
   */
  public BObixNetwork getObixNetwork()
  {
    return getObixClient().getObixNetwork();
  }

  /**
   * Queues the action on the network for asynchronous execution.
   */
  public IFuture post(Action a, BValue arg, Context cx)
  {
    // Actions run on the network's queue, not on the caller's thread. No future is returned.
    getObixNetwork().enqueue(new Invocation(this, a, arg, cx));
    return null;
  }

  /**
   * If our parent feed is running, then subscribe to its alarms
   */
  public void started()
    throws Exception
  {
    // Cleared so that asSource() rebuilds the ord, which may have changed since the last start.
    source = null;
    BObixAlarmDeviceExt ext = getObixAlarmDeviceExt();
    if (ext.isAttached())
    {
      ext.subscribe(getHref(), this, null);
    }
  }

  /**
   * Unsubscribes if subscribed and forgets the cached device extension.
   */
  @Override
  public void stopped()
    throws Exception
  {
    // Only unsubscribes while subscribed, because subscribedHref is set only by a successful
    // subscribe.
    if (getSubscription().isSubscribed())
    {
      getObixAlarmDeviceExt().unsubscribe(subscribedHref, this, null);
    }
    deviceExt = null;
    super.stopped();
  }

  /**
   * Get the AlarmSource reference for the feed
   */
  protected BOrdList asSource()
  {
    if (source == null)
      source = BOrdList.make(getSlotPathOrd());
    return source;
  }

  /**
   * Find an alarm record with the given href in the alarm database or archive
   */
  protected BAlarmRecord getExistingRecord(String href)
    throws Exception
  {
    // first try live alarm DB
    BOrd o = BOrd.make("alarm:|bql:select *");
    // The live alarm DB is searched before the archive. Each search is a full scan that matches on
    // the href facet.
    BITable<BAlarmRecord> res = (BITable<BAlarmRecord>) o.resolve(Sys.getStation()).get();
    BAlarmRecord found = findByHref(res, href);
    if (found != null)
      return found;

    // then try alarm archive
    BAlarmService alarmService = Sys.getService(BAlarmService.TYPE);
    // The archive is searched only when the alarm service has one; otherwise a record found in
    // neither place returns null.
    if (alarmService.getAlarmArchive().isPresent())
    {
      String strArchive = "alarm:archive|bql:select *";
      o = BOrd.make(strArchive);
      res = (BITable<BAlarmRecord>) o.resolve().get();
      found = findByHref(res, href);
      if (found != null)
        return found;
    }
    
    return null;
  }

  /**
   * Find the first record in the table whose href alarm facet matches the given href.
   */
  private static BAlarmRecord findByHref(BITable<BAlarmRecord> table, String href)
  {
    try (Cursor<BAlarmRecord> c = table.cursor())
    {
      while (c.next())
      {
        BAlarmRecord rec = c.get();
        String recHref = getHref(rec);
        if (recHref != null && recHref.equals(href))
          return rec;
      }
    }
    return null;
  }

  /**
   * Make an AlarmSource reference from a component
   */
  protected BOrdList makeSource(BComponent c)
  {
    return BOrdList.make(c.getSlotPathOrd());
  }

  /**
   * Process a new alarm feed from the server
   */
  protected void processFeed(Obj feed)
  {
    setLastReceivedTime(Clock.time());

    final BObixClient client = getObixClient();
    final Obj[] alarms = feed.list();
    int i = 0;
    final int len = alarms.length;
    Obj alarm = null;
    try
    {
      // The loop shares one try block. An exception on any alarm is logged and stops the rest of
      // the feed, so later alarms in the same feed are not processed.
      for (i = 0; i < len; ++i)
      {
        alarm = alarms[i];
        BAlarmRecord incoming = makeAlarm(alarm);
        String href = client.getRelativeUri(alarm.getHref()).get();
        BAlarmRecord existing = getExistingRecord(href);
        // An alarm whose sourceStation facet equals this station's name started here and came back
        // through the server. It is skipped so that it is not routed a second time. The lookup of
        // the existing record is still done before this check.
        final BString bSrcStation = (BString) incoming.getAlarmFacet("sourceStation");
        final String sourceStation;
        if (bSrcStation != null && (sourceStation = bSrcStation.getString()).equals(
            Sys.getStation().getStationName()))
        {
          getLogger().fine(
              "Duplicate alarm: skipping alarm processing for alarm " + alarm.toString());
          continue;
        }
        if (existing == null)
        {
          getLogger().fine("Alarm received - " + alarm.toString());
          route(incoming); // this is new alarm
        }
        else if (!equivalent(existing, incoming) && shouldRoute(existing, incoming))
        {
          // The record from the alarm DB is copied before it is changed, so the stored record
          // stays untouched until the routed update replaces it.
          existing = (BAlarmRecord)existing.newCopy(true);
          getLogger().fine("Alarm being updated - " + alarm.toString());
          route(updateAlarm(existing, incoming));
        }
      }
    }
    catch (Exception x)
    {
      getLogger().log(Level.SEVERE, "Receiving alarm event", x);
    }
  }

  /**
   * Set the source on the alarm record.
   */
  protected void setSource(BAlarmRecord rec, Obj obj)
    throws Exception
  {
    // sourceName joins the client name and this component's name, for example "client1-alarms".
    rec.addAlarmFacet("sourceName", BString.make(getObixClient().getName() + '-' + getName()));
    rec.setSource(asSource());
  }

  /**
   * Whether an existing alarm should be updated from the incoming one and routed.
   * Defaults to true (always update).
   * Override to implement custom logic for updating alarms.
   */
  protected boolean shouldRoute(BAlarmRecord existing, BAlarmRecord incoming)
  {
    return true;
  }

  /**
   * If subscribe fails, make sure that we don't keep
   * any old state around.
   */
  protected void subscribeFail(String cause)
  {
    getLogger().severe("Subscribe failure (" + cause + ") " + toPathString());
    setSubscription(BObixSubscription.unsubscribed);
    setStatus(BStatus.fault);
    setFaultCause(cause);
  }

  /**
   * Subscription succeeded, figure out what we need to do
   * with the alarms that we got back.
   */
  protected void subscribeOk(Obj watchOut)
  {
    try
    {
      // Recorded first so that the failure path and later unsubscribes use the href that was
      // actually subscribed, even if the href property changes afterwards.
      subscribedHref = getHref();
      getLogger().fine("Subscribe success - " + getHref());
      Map existing = getOpenAlarms();
      getLogger().fine("Existing record count = " + existing.size());
      Map incoming = getAlarms(watchOut);
      getLogger().fine("Incoming record count = " + incoming.size());

      Iterator i = existing.keySet().iterator();
      int closed = 0, updated = 0;
      while (i.hasNext())
      {
        String key = (String)i.next();
        BAlarmRecord existingRec = (BAlarmRecord)existing.get(key);
        BAlarmRecord remoteRec = (BAlarmRecord)incoming.get(key);
        if (remoteRec == null)
        {
          // currently open locally, but it isn't open on remote,
          // so it must have been closed while we were gone
          ++closed;
          // Closing acks the record and returns it to normal locally, because the remote server no
          // longer reports it.
          this.close(existingRec);
        }
        else if (!equivalent(existingRec, remoteRec))
        {
          ++updated;
          route(updateAlarm(existingRec, remoteRec));
        }
      }

      i = incoming.keySet().iterator();
      int newRecords = 0;
      while (i.hasNext())
      {
        String key = (String)i.next();
        if (existing.get(key) == null)
        {
          // its a new alarm
          BAlarmRecord remoteRec = (BAlarmRecord) incoming.get(key);
          if (remoteRec.isOpen())
          {
            route(remoteRec);
            ++newRecords;
          }
        }
      }

      getLogger().fine("Existing records closed = " + closed);
      getLogger().fine("Existing records updated = " + updated);
      getLogger().fine("New open records = " + newRecords);

      // return ok status
      setSubscription(BObixSubscription.subscribed);
      setStatus(BStatus.ok);
      setFaultCause("");
    }
    catch (Exception x)
    {
      getLogger().log(Level.SEVERE, "Failure creating subscription", x);
      subscribeFail(x.toString());
      getObixAlarmDeviceExt().unsubscribe(subscribedHref, this, null);
    }
  }

  // Marks this import unsubscribed and down; the down status is built from the current one.
  protected void unsubscribe()
  {
    setSubscription(BObixSubscription.unsubscribed);
    setStatus(BStatus.makeDown(getStatus(), true));
    if (isRunning())
      getLogger().fine("Unsubscribed - " + getHref());
  }

  // Marks a record acked now and normal, then routes it. It is used for alarms the remote side no
  // longer has open.
  private void close(BAlarmRecord rec)
  {
    rec.setAckState(BAckState.acked);
    rec.setAckTime(Clock.time());
    rec.setSourceState(BSourceState.normal);
    route(rec);
  }

  private static boolean equal(Object o1, Object o2)
  {
    if (o1 == null)
      return o2 == null;
    if (o2 == null)
      return false;
    return o1.equals(o2);
  }

  // Two records are equivalent when the core fields match and merging the remote facets into the
  // local ones changes nothing. Ack state is not compared. Facets present only locally do not make
  // the records differ.
  private static boolean equivalent(BAlarmRecord local, BAlarmRecord remote)
  {
    // first check alarm level properties
    if (!local.getTimestamp().equals(remote.getTimestamp())) return false;
    if (local.getAckRequired() != remote.getAckRequired()) return false;
    if (!local.getSourceState().equals(remote.getSourceState())) return false;
    if (!local.getNormalTime().equals(remote.getNormalTime())) return false;
    if (!local.getAckTime().equals(remote.getAckTime())) return false;
    if (!equal(local.getUser(), remote.getUser())) return false;

    // now check facets to see if there is no changes
    // to local record, we should end w/ local record with no merges
    BFacets tmp = BFacets.make(local.getAlarmData(), remote.getAlarmData());
    return local.getAlarmData().equals(tmp);
  }

  /**
   * Get alarm records from an oBix feed
   */
  private Map getAlarms(Obj feed)
  {
    // Keyed by the href facet. An alarm without an href gets a null key, and a TreeMap with
    // natural ordering rejects that, which sends the subscribe into the failure path. Duplicate
    // hrefs keep the one put last, which is the earliest in feed order.
    TreeMap ret = new TreeMap();
    Obj[] alarms = feed.list();
    for (int i = alarms.length; --i >= 0;)
    {
      BAlarmRecord rec = makeAlarm(alarms[i]);
      ret.put(getHref(rec), rec);
    }
    return ret;
  }

  private static String getHref(BAlarmRecord rec)
  {
    BString ret = (BString)rec.getAlarmFacet("href");
    if (ret  != null)
      return ret.getString();
    return null;
  }

  /**
   * Get copies of the open alarms from the AlarmService
   * whose source is this component
   */
  private Map getOpenAlarms()
    throws Exception
  {
    TreeMap ret = new TreeMap();
    try (AlarmDbConnection conn = svc().getAlarmDb().getDbConnection(null);
        Cursor<BAlarmRecord> c = conn.getAlarmsForSource(asSource()))
    {
      BAlarmRecord rec = null;
      while (c.next())
      {
        rec = (BAlarmRecord)c.get();
        if (rec.isOpen())
        {
          // Copies are stored so that updates during reconciliation do not change the records held
          // by the DB cursor.
          ret.put(getHref(rec), rec.newCopy(true));
        }
      }
    }
    return ret;
  }

  // Vals use their encoded form and refs use toString(); everything else uses its display string.
  private static String getVal(Obj obj)
  {
    if (obj.isVal()) {
      return ((Val)obj).encodeVal();
    }
    else if (obj.isRef()) {
      return obj.toString();
    }
    else
      return obj.toDisplayString();
  }

  private BAlarmRecord makeAlarm(Obj obj)
  {
    BAlarmRecord ret = new BAlarmRecord(BUuid.make());
    return updateAlarm(ret, obj);
  }

  private void route(BAlarmRecord alarm)
  {
    if (alarm == null)
      return;
    svc().routeAlarm(alarm);
  }

  private BAlarmService svc()
  {
    // The cached service is reused only while it is running; otherwise it is looked up again. If
    // the lookup fails, the error is logged and the previous value is returned, which may be null
    // or stopped.
    if (service != null && service.isRunning())
      return service;
    try
    {
      service = Sys.getService(BAlarmService.TYPE);
    }
    catch (ServiceNotFoundException e)
    {
      getLogger().log(Level.SEVERE, "Cannot find AlarmService", e);
    }
    return service;
  }

  // Copies the remote core fields into local and merges the facets, with the remote value winning
  // on equal keys. Local-only facets are kept. The local record is changed in place and returned.
  private static BAlarmRecord updateAlarm(BAlarmRecord local, BAlarmRecord remote)
  {
    if (local.getAckRequired() != remote.getAckRequired())
      local.setAckRequired(remote.getAckRequired());
    if (!local.getAckTime().equals(remote.getAckTime()))
      local.setAckTime(remote.getAckTime());
    if (!local.getAckState().equals(remote.getAckState()))
      local.setAckState(remote.getAckState());
    if (!local.getNormalTime().equals(remote.getNormalTime()))
      local.setNormalTime(remote.getNormalTime());
    if (!local.getSourceState().equals(remote.getSourceState()))
      local.setSourceState(remote.getSourceState());
    if (!local.getTimestamp().equals(remote.getTimestamp()))
      local.setTimestamp(remote.getTimestamp());
    if (!equal(local.getUser(), remote.getUser()))
      local.setUser(remote.getUser());
    local.setAlarmData(BFacets.make(local.getAlarmData(), remote.getAlarmData()));
    return local;
  }

  // Builds a record from an oBix alarm object. Fixed fields are set first, then child elements are
  // applied in reverse list order, so a child can override them: a normalTimestamp forces the
  // source state back to normal, and a positive ackTimestamp marks the record acked. Children
  // named timestamp, normalTimestamp or ackTimestamp that are not abstimes are kept as string
  // facets instead. Null children are skipped, and unrecognized children become escaped string
  // facets.
  private BAlarmRecord updateAlarm(BAlarmRecord rec, Obj obj) {
    BObixClient clnt = getObixClient();
    rec.addAlarmFacet("href", BString.make(clnt.getRelativeUri(obj.getHref()).get()));
    try
    {
      setSource(rec, obj);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (obj.getDisplay() != null)
      rec.addAlarmFacet("msgText", BString.make(obj.getDisplay()));

    // use our class if they didn't define one
    rec.setAlarmClass(getAlarmClass());

    // Ack-required alarms start unacked; an ackTimestamp child can later flip them to acked.
    if (obj.is(ACK_ALARM)) {
      rec.setAckRequired(true);
      rec.setAckState(BAckState.unacked);
    }
    else
      rec.setAckRequired(false);

    // Only stateful alarms carry a live source state. A forceCleared child wins over toState, and
    // a toState of "fault" gives fault. Any other stateful alarm is offnormal, and a non-stateful
    // alarm is always normal.
    if (obj.is(STATEFUL_ALARM))
    {
      if (obj.get("forceCleared") != null)
        rec.setSourceState(BSourceState.normal);
      else if ("fault".equals(Objects.toString(obj.get("toState"))))
        rec.setSourceState(BSourceState.fault);
      else
        rec.setSourceState(BSourceState.offnormal);
    }
    else
      rec.setSourceState(BSourceState.normal);

    rec.addAlarmFacet("feedName", BString.make(getName()));

    Obj[] kids = obj.list();
    for (int i = kids.length; --i >= 0;)
    {
      String name = kids[i].getName();
      if (kids[i].isNull()) continue;
      if ("timestamp".equals(name)) {
        if (kids[i].isAbstime()) {
          long millis = ((Abstime)kids[i]).getMillis();
          rec.setTimestamp(BAbsTime.make(millis));
        }
        else
          rec.addAlarmFacet("timestamp", BString.make(getVal(kids[i])));
      }
      else if ("normalTimestamp".equals(name)) {
        if (kids[i].isAbstime()) {
          long millis = ((Abstime)kids[i]).getMillis();
          rec.setNormalTime(BAbsTime.make(millis));
          rec.setSourceState(BSourceState.normal);
        }
        else
          rec.addAlarmFacet("normalTimestamp", BString.make(getVal(kids[i])));
      }
      else if ("ackTimestamp".equals(name)) {
        if (kids[i].isAbstime()) {
          long millis = ((Abstime)kids[i]).getMillis();
          // An ackTimestamp of zero or below counts as not acknowledged, so the ack time and state
          // are left alone.
          if (millis > 0) {
            rec.setAckTime(BAbsTime.make(millis));
            rec.setAckState(BAckState.acked);
          }
        }
        else
          rec.addAlarmFacet("ackTimestamp", BString.make(getVal(kids[i])));
      }
      else if ("ackUser".equals(name))
        rec.setUser(getVal(kids[i]));
      else if ("ack".equals(name))
        rec.addAlarmFacet("ackHref", BString.make(clnt.getRelativeUri(kids[i].getHref()).get()));
      else if ("niagara-uuid".equals(name) && kids[i].isStr())
        rec.setUuid(BUuid.make(((Str)kids[i]).getStr()));
      else if ("notificationClass".equals(name))
      {
        String acName = getVal(kids[i]);
        BAlarmClass ac = svc().lookupAlarmClass(acName);
        // lookupAlarmClass yields the default class for a name the station does not define. In
        // that case the record keeps this import's own alarmClass; a notificationClass that names
        // the default class itself is still applied.
        if ("defaultAlarmClass".equals(ac.getName())
            && ! "defaultAlarmClass".equals(acName))
        {
          // alarm class is not set in the station,
          // so ignore this since it came from server
        }
        else
          rec.setAlarmClass(acName);
      }
      else
      {
        rec.addAlarmFacet(SlotPath.escape(name), BString.make(getVal(kids[i])));
      }
    }

    return rec;
  }

  static Uri ACK_ALARM = new Uri("obix:AckAlarm");
  static Uri STATEFUL_ALARM = new Uri("obix:StatefulAlarm");

  private BObixAlarmDeviceExt deviceExt = null;
  // Static, so the cached alarm service is shared by all instances.
  private static BAlarmService service = null;
  private BOrdList source = null;

  /** The href actually subscribed to */
  protected String subscribedHref = null;
}
