/*
 * Keeps an alarm console client's per-source alarm summary current: for each source it tracks
 * open/acked/unacked/ackPending counts and its most recent open alarm. init fills in the
 * recipient, user, filter set and alarm classes, and started creates the shared maps.
 * queryMultiSourceSummary then pages the initial per-source counts out of one held database
 * connection, in batches of alarmDownloadLimit. completeInitialization closes that connection and
 * registers the handler. After that, accept folds each live alarm change into a per-source Row of
 * count deltas under alarmMonitor, and detachEvents drains those rows in batches, querying the
 * database for a source's latest open alarm when no record was buffered.
 */
package com.tridium.box;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.box.alarm.AlarmRecordCountPerSource;
import com.tridium.box.json.BoxWriter;
import com.tridium.bql.filter.BAbsTimeFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.alarm.AlarmSpaceConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.collection.AbstractReverseCursor;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;

/**
 * Acts as the alarm callback itself (the BiConsumer), so registering and unregistering with the
 * recipient pass this same instance.
 */
@NiagaraType
public final class BAlarmConsoleSummarySessionHandler extends BServerSessionHandler implements BiConsumer<BConsoleRecipient, BAlarmRecord>
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAlarmConsoleSummarySessionHandler.class);

  /**
   * Leaves recipient, user, filter set and alarm classes null, so init decodes each of them from
   * the request. The batch size comes from the system-property default.
   */
  public BAlarmConsoleSummarySessionHandler()
  {
    this.alarmDownloadLimit = ALARM_DOWNLOAD_LIMIT;
  }

  /**
   * Any argument that is not null is kept as given, and init skips decoding it. A null service is
   * looked up from Sys in started.
   */
  public BAlarmConsoleSummarySessionHandler(BConsoleRecipient recipient,
    BUser user,
    BFilterSet filterSet,
    BAlarmService service,
    Map<String, Set<String>> alarmClasses,
    int alarmDownloadLimit
  )
  {
    this.recipient = recipient;
    this.user = user;
    this.filterSet = filterSet;
    this.service = service;
    this.alarmClasses = alarmClasses;
    this.alarmDownloadLimit = alarmDownloadLimit;
  }

  @Override
  public Object init(Object arg, BoxOp op) throws Exception
  {
    // The init argument must be the JSON parameters object; any other type fails this cast before
    // anything is set.
    JSONObject params = (JSONObject) arg;
    if (this.recipient == null)
    {
      // Loads recipient from op, if not provided by the constructor
      this.recipient = BAlarmChannel.decodeConsoleRecipient(params, op);
    }

    // Runs right after the recipient is known and before any other field is filled. An exception
    // here aborts init, so nothing is left half-initialized.
    checkReadPermissions(recipient, op);

    if (this.user == null)
    {
      this.user = op.getUser();
    }

    if (this.filterSet == null)
    {
      this.filterSet = BAlarmChannel.decodeFilterSet(params, op);
    }

    // Subscribed classes depend on the recipient and user resolved above, so this step has to come
    // after them.
    if (this.alarmClasses == null)
    {
      this.alarmClasses = BAlarmChannel.getAllSubscribedAlarmClasses(this.recipient, this.service, this.user);
    }

    return null;
  }

  @Override
  public boolean service(String key, Object body, BoxWriter out, BoxOp op) throws Exception
  {
    // Only these two keys are handled. Any other key returns false and is left to other handling.
    switch(key) {
      case "queryMultiSourceSummary":
        queryMultiSourceSummary(out, op);
        return true;
      case "completeInitialization":
        completeInitialization(out);
        return true;
    }
    return false;
  }

  /**
   * Must run before accept, detachEvents, queryMultiSourceSummary or spy, which all dereference
   * these maps. The LinkedHashMap makes detachEvents emit sources in the order they first changed.
   */
  public void started() throws Exception
  {
    if (service == null)
    {
      service = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    }

    this.newAlarmBuffer = new LinkedHashMap<>();
    this.ackStates = new HashMap<>();
    this.mostRecentPerSource = new HashMap<>();
  }

  /**
   * Unregisters first so no new accept call can refill the buffers after they are cleared below.
   */
  public void stopped() throws Exception
  {
    if (recipient != null)
    {
      recipient.unregisterAlarmHandler(this);
    }

    closeInitialAlarmConnection();

    synchronized (alarmMonitor)
    {
      newAlarmBuffer.clear();
      ackStates.clear();
      mostRecentPerSource.clear();
    }
  }

  /**
   * Works in two phases. Under the lock it moves up to alarmDownloadLimit rows out of the buffer
   * into JSON. Outside the lock it fills in a record for any source that lacks one. Returns null
   * when nothing is buffered. Example: with a limit of 100 and 250 buffered sources, three calls
   * return 100, 100 and 50 sources, and the first two schedule another call.
   */
  @Override
  public Object detachEvents(BoxOp op) throws Exception
  {
    JSONObject data = null;
    boolean moreAlarms = false;

    synchronized (alarmMonitor)
    {
      if (!newAlarmBuffer.isEmpty())
      {
        JSONObject sources = new JSONObject();

        for (Iterator<BOrdList> it = newAlarmBuffer.keySet().iterator();
          it.hasNext();)
        {
          BOrdList src = it.next();
          Row row = newAlarmBuffer.get(src);

          // Removing the row here means a later accept starts a fresh Row with zero counts. Each
          // emitted row therefore holds only the changes since the previous detach, not totals.
          it.remove();
          JSONObject jsonRow = new JSONObject();
          // Check if record is null. In case of opened event it's not null.
          try {
            if (row.record != null)
            {
              jsonRow.put("record", BAlarmChannel.encodeAlarm(row.record, op));
            }
          } catch (IOException err) {
            throw new RuntimeException(err);
          }
          jsonRow.put("open", row.open);
          jsonRow.put("acked", row.acked);
          jsonRow.put("unacked", row.unacked);
          jsonRow.put("ackPending", row.ackPending);
          sources.put(src.toString(), jsonRow);

          // The check comes after the put, so each call emits at least one source even when the
          // limit is zero or negative.
          if (sources.length() >= this.alarmDownloadLimit)
          {
            break;
          }
        }

        // the download limit may have stopped the loop above while more
        // alarms remain in the new alarm buffer; that is noted here so
        // another batch can be scheduled below
        data = new JSONObject();
        data.put("sources", sources);
        moreAlarms = !newAlarmBuffer.isEmpty();
      }
    }

    // lookup latest open alarm for sources that had cleared alarms
    if (data != null)
    {
      // Runs outside alarmMonitor because each lookup opens its own database connection and
      // cursor. That could be slow, and accept would be blocked if the lock were held.
      JSONObject sourcesObj = data.getJSONObject("sources");

      for (Iterator<String> it = sourcesObj.keys(); it.hasNext();)
      {
        String source = it.next();
        JSONObject sourceObj = sourcesObj.getJSONObject(source);

        // record was already identified in callback...
        if (sourceObj.has("record"))
        {
          continue;
        }

        // no record was identified in under the callback so lookup
        // an open alarm for this source
        BAlarmRecord record = getLatestOpenAlarmForSource(BOrdList.make(source));

        if (record != null)
        {
          sourceObj.put("record", BAlarmChannel.encodeAlarm(record, op));
        }
      }
    }

    // Set only when the limit stopped the drain with rows still buffered.
    if (moreAlarms)
    {
      BServerSession serverSession = getServerSession();

      // inform the server session that more events are queued so that
      // detachEvents gets invoked again to process the next batch
      if (serverSession != null)
      {
        serverSession.newEvents(this);
      }
    }

    return data;
  }

  /**
   * Drops records the user may not see or that fail an active filter. Otherwise it compares the
   * ack state cached for the record's uuid with the new state and adjusts that source's Row
   * counts. The first matching branch wins. Counts are deltas and may go negative. Example: a
   * cached unacked record that arrives as ackPending gives unacked -1 and ackPending +1.
   */
  @Override
  public void accept(BConsoleRecipient recipient, BAlarmRecord record)
  {
    if (!BAlarmChannel.canShowAlarmRecord(record, alarmClasses, getAllAlarmClassesFromAlarmService())) return;
    if (this.filterSet.getPropertyCount() > 0 && !filterAccept(record)) return;

    boolean isOpen = record.isOpen();
    synchronized (alarmMonitor)
    {
      // Gets old row if there is any
      BAckState oldAckState = ackStates.get(record.getUuid());
      // One Row per source, created on the first change since the last detach.
      Row row = newAlarmBuffer.computeIfAbsent(record.getSource(), (key) -> new Row());

      // True only when the alarm data carries a forceCleared entry and the record is both
      // acknowledged and normal.
      boolean forceCleared = ((record.getAlarmData().get("forceCleared") != null) && (record.isAcknowledged() && record.isNormal()));

      if (oldAckState != null)
      {
        // A cached state that is neither acked nor ackPending is treated as unacked.
        if (oldAckState != BAckState.acked && oldAckState != BAckState.ackPending && record.isAckPending())
        {
          // Transition from unacked to ackPending
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("unacked->ackPending");
          }

          row.unacked -= 1;
          row.ackPending += 1;
        }
        else if (oldAckState == BAckState.ackPending && record.isAcknowledged())
        {
          // Transition from ackPending to acked
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("ackPending->acked");
          }

          // The ackPending count always drops. The acked count rises only if the alarm is still
          // open, so a closed alarm leaves the open totals.
          row.ackPending -= 1;
          if (isOpen)
          {
            row.acked += 1;
          }
        }
        else if (oldAckState == BAckState.ackPending && !record.isAcknowledged() && !record.isAckPending())
        {
          // Transition from ackPending to ackRequired
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("ackPending->unacked");
          }

          row.ackPending -= 1;
          if (isOpen)
          {
            row.unacked += 1;
          }
        }
        else if (oldAckState == BAckState.acked && !record.isAcknowledged() && !record.isAckPending())
        {
          // Transition from acked to ackRequired
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("acked->unacked");
          }

          row.acked -= 1;
          if (isOpen)
          {
            row.unacked += 1;
          }
        }
        else if (oldAckState == BAckState.acked && record.isAckPending())
        {
          // Transition from acked to ackPending.
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("acked->ackPending");
          }

          row.acked -= 1;
          if (isOpen)
          {
            row.ackPending += 1;
          }
        }
        else if (record.isAcknowledged() &&
          (oldAckState != BAckState.acked) &&
          (oldAckState != BAckState.ackPending))
        {
          // Transition from ackRequired to acked
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("unacked->acked");
          }
          row.unacked -= 1;
          if (isOpen)
          {
            row.acked += 1;
          }
        }
        else if (record.isAcknowledged() && (oldAckState == BAckState.acked) && forceCleared)
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("acked->acked+forceCleared");
          }
          
          row.acked -= 1;
        }
        else if (record.isAcknowledged() && (oldAckState == BAckState.acked) && !isOpen)
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("acked->acked+!open");
          }
          
          row.acked -= 1;
        }
        else
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Unknown transition: " + oldAckState + "->" + record.getAckState().getTag());
          }
        }
      }
      else
      {
        // No previous ack state is known: the count for the record's current
        // ack state is incremented if it is open, otherwise decremented
        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Cannot find previous state: " + record.getAckState().getTag());
        }

        // Example: an unknown uuid arriving closed and unacked gives unacked -1. The same record
        // arriving open gives unacked +1.
        if (record.isAcknowledged())
        {
          if (isOpen)
          {
            row.acked += 1;
          }
          else
          {
            row.acked -= 1;
          }
        }
        else if (record.isAckPending())
        {
          if (isOpen)
          {
            row.ackPending += 1;
          }
          else
          {
            row.ackPending -= 1;
          }
        }
        else
        {
          if (isOpen)
          {
            row.unacked += 1;
          }
          else
          {
            row.unacked -= 1;
          }
        }
      }

      if (LOG.isLoggable(Level.FINEST) && forceCleared)
      {
        LOG.finest("force cleared detected");
      }

      // Reflects only the latest record seen for the source, not whether any of its alarms remain
      // open.
      row.open = isOpen;

      // determine if current record is the most recent open alarm
      // for the specified source
      Long mostRecentTimestamp = this.mostRecentPerSource.get(record.getSource());
      // Example: if the tracked newest time is 1000, an open record at 1200 becomes row.record and
      // moves the time to 1200. An open record at 900 changes only the counts, which may leave a
      // fresh row without a record for detachEvents to look up.
      if (isOpen)
      {
        boolean newRecordIsMostRecent = mostRecentTimestamp == null || record.getTimestamp().getMillis() >= mostRecentTimestamp;
        if (newRecordIsMostRecent)
        {
          row.record = (BAlarmRecord) record.newCopy(true);
          mostRecentPerSource.put(record.getSource(), record.getTimestamp().getMillis());
        }

        // Only open records are cached. Closing removes the uuid, so any later event for that uuid
        // takes the no-previous-state branch.
        this.ackStates.put(record.getUuid(), record.getAckState());
      }
      else
      {
        // A null record tells detachEvents to query the latest open alarm that is still visible
        // for this source.
        row.record = null;
        this.ackStates.remove(record.getUuid());

        // The tracked time is dropped only when the closing record is at least as new as it.
        // Closing an older alarm keeps the newer one in charge.
        if (mostRecentTimestamp != null && record.getTimestamp().getMillis() >= mostRecentTimestamp)
        {
          // clear out this source's timestamp.  we'll have to figure out who should take over
          // if we have more open records.  either there's none, in which case we set an null
          // row record indicating all alarms are closed.  OR we'll go lookup the latest open
          // alarm for this source.  we don't know yet if there is any
          mostRecentPerSource.remove(record.getSource());
        }
      }

      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest(row.toString());
      }
    }

    // Signals the session outside the lock. Because every accepted change calls this, detachEvents
    // may be asked for more batches than there are rows.
    BServerSession serverSession = getServerSession();

    if (serverSession != null)
    {
      serverSession.newEvents(this);
    }
  }

  /**
   * Closing first ends the paged initial query. From registration on, live changes reach accept
   * and the buffer. The reply is an empty JSON object.
   */
  public void completeInitialization(JSONWriter out)
  {
    // The client is ready to receive events from now on
    closeInitialAlarmConnection();
    recipient.registerAlarmHandler(this);
    out.object().endObject();
  }

  /**
   * The first call opens a connection, reads every open alarm into per-source counts, and keeps an
   * iterator. Each call writes up to alarmDownloadLimit sources plus moreAlarms, and the client
   * calls again to continue. Example: with a limit of 100 and 230 sources, the calls yield 100,
   * 100 and 30, with moreAlarms true, true, false. Exactly 100 sources gives true and then an
   * empty batch with false.
   */
  public void queryMultiSourceSummary(JSONWriter out, Context cx) throws Exception
  {
    initialQueryMultiSourceSummaryCount += 1;
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.fine("Starting multi source summary query");
    }
    long t0 = Clock.ticks();
    boolean useFilter = filterSet.getPropertyCount() > 0;
    if (this.initialConnection == null)
    {
      this.initialConnection = this.service.getAlarmDb().getConnection(cx);
    }
    out.object().key("sources").object();
    boolean moreAlarms = false;
    if (this.tableEntries == null)
    {
      // Loads all open alarms
      try (Cursor<BAlarmRecord> alarmRecords = this.recipient.getOpenAlarms(cx))
      {
        // Creates the alarm info records
        final Map<BOrdList, AlarmRecordCountPerSource> alarmDetailsBySource = new HashMap<>();
        // Held for the whole cursor walk because ackStates and mostRecentPerSource are also
        // written by accept.
        synchronized (alarmMonitor)
        {
          while (alarmRecords.next())
          {
            BAlarmRecord alarmRecord = alarmRecords.get();
            // Gets the source
            BOrdList sourceRec = alarmRecord.getSource();
            // An entry is created even when every alarm of the source fails the filter. In that
            // case mostRecentUuid stays null and the source is skipped in the output below.
            alarmDetailsBySource.compute(sourceRec, (key, info) -> {
              this.initialQueryTotalIterationCount += 1;
              if (info == null)
              {
                this.initialQueryAlarmSourceIterationCount += 1;
                info = new AlarmRecordCountPerSource();
              }

              if (!useFilter || filterAccept(alarmRecord))
              {
                // Updates the count
                switch (alarmRecord.getAckState().getOrdinal())
                {
                  case 0:
                    info.increaseAckedCount();
                    break;
                  case 1:
                    info.increaseUnackedCount();
                    break;
                  case 2:
                    info.increaseAckPendingCount();
                    break;
                  default:
                    break;
                }

                // keep a running rollup of the most recent alarm
                mostRecentPerSource.put(sourceRec, alarmRecord.getTimestamp().getMillis());

                // update the ack state cache
                ackStates.put(alarmRecord.getUuid(), alarmRecord.getAckState());

                // keep a running rollup of the most recent open alarm
                info.setMostRecentUuid(alarmRecord.getUuid());
              }

              return info;
            });
          }
        }
        this.tableEntries = alarmDetailsBySource.entrySet().iterator();
      }
    }
    int count = 0;
    // The iterator survives across calls, so each call resumes where the previous batch stopped.
    while (this.tableEntries.hasNext())
    {
      Map.Entry<BOrdList, AlarmRecordCountPerSource> actualSourceRec = this.tableEntries.next();
      // Gets the source
      BOrdList sourceRec = actualSourceRec.getKey();
      // Gets the alarm info record of the source
      AlarmRecordCountPerSource alarmInfoRec = actualSourceRec.getValue();
      // Gets the last alarm uuid
      BUuid lastAcceptedAlarmUuid = alarmInfoRec.getMostRecentUuid();
      // Ignores if the last alarm is null
      if (lastAcceptedAlarmUuid != null)
      {
        BAlarmRecord lastAcceptedAlarm = null;
        try
        {
          // Loads the alarm
          lastAcceptedAlarm = this.initialConnection.getRecord(lastAcceptedAlarmUuid);
        }
        catch (IOException e)
        {
          if (LOG.isLoggable(Level.FINE))
          {
            LOG.log(Level.WARNING,
              "Alarm UX Console error while loading alarm sources in queryMultiSourceSummary", e);
          }
          else
          {
            LOG.log(Level.WARNING,
              "Alarm UX Console error while loading alarm sources in queryMultiSourceSummary: " + e.getMessage());
          }
        }
        // If the record could not be loaded, the source is left out of this batch entirely.
        if (lastAcceptedAlarm != null)
        {
          out.key(sourceRec.toString()).object();
          try
          {
            // If encoding fails, the source is still written with its counts but without a record.
            out.key("record").value(BAlarmChannel.encodeAlarm(lastAcceptedAlarm, cx));
          }
          catch (IOException e)
          {
            LOG.log(Level.WARNING,
              "Alarm UX Console error while loading alarm sources in queryMultiSourceSummary", e.getMessage());
            if (LOG.isLoggable(Level.FINE))
            {
              LOG.log(Level.WARNING, "Caused by: ", e);
            }
          }
          out.key("open").value(true);
          out.key("acked").value(alarmInfoRec.getAckedCount());
          out.key("unacked").value(alarmInfoRec.getUnackedCount());
          out.key("ackPending").value(alarmInfoRec.getAckPendingCount());
          out.endObject();
          this.initialQueryAlarmEncodingCount += 1;
        }
      }
      // Counts entries visited, not entries written, so a batch can hold fewer than the limit.
      count++;
      if (count >= alarmDownloadLimit)
      {
        moreAlarms = true;
        break;
      }
    }
    out.endObject();
    out.key("moreAlarms").value(moreAlarms);
    out.endObject();
    // Logged as milliseconds and shown in spy as a relative time.
    this.lastInitialQueryTime = Clock.ticks() - t0;
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.fine("Finished multi source summary query: " + this.lastInitialQueryTime + "ms");
    }
  }

  /**
   * Resetting the iterator makes the next query rebuild its counts from scratch. Close errors are
   * ignored, and a second call finds both fields null and does nothing.
   */
  private void closeInitialAlarmConnection()
  {
    if (this.tableEntries != null)
    {
      this.tableEntries = null;
    }
    if (this.initialConnection != null)
    {
      try
      {
        this.initialConnection.close();
      }
      catch (Exception e)
      {
        // Ignores
      }
      this.initialConnection = null;
    }
  }

  public boolean isInitialAlarmConnectionOpen()
  {
    // True only between the first summary query and completeInitialization or stopped.
    return this.tableEntries != null && this.initialConnection != null;
  }

  /**
   * Opens its own connection in the user's context. It applies the same visibility and filter
   * checks as accept and re-reads the chosen record by uuid on that connection. Returns null when
   * no open alarm for the source passes the checks.
   */
  public BAlarmRecord getLatestOpenAlarmForSource(BOrdList source) throws IOException
  {
    BAlarmRecord latestOpenAlarm = null;

    boolean useFilter = this.filterSet.getPropertyCount() > 0;

    // lookup latest open alarm for specified source, skipping any
    // alarm that fails the gui alarm classes permission
    Set<String> allAlarmClassNames = getAllAlarmClassesFromAlarmService();

    try (
      AlarmSpaceConnection conn = this.service.getAlarmDb().getConnection(new BasicContext(user));
      Cursor<BAlarmRecord> cursor = conn.getOpenAlarmsForSource(source))
    {
      boolean reversed = false;
      BUuid latestOpenAlarmUuid = null;
      Cursor<BAlarmRecord> alarmCursor = cursor;

      // A reverse cursor lets the walk stop at the first accepted alarm instead of scanning all of
      // them.
      if (cursor instanceof AbstractReverseCursor)
      {
        alarmCursor = ((AbstractReverseCursor) cursor).getReverseCursor();
        reversed = true;
      }

      while (alarmCursor.next())
      {
        BAlarmRecord alarm = alarmCursor.get();

        // Skips records the user may not see, so other alarms for that source are still
        // considered.
        if (!BAlarmChannel.canShowAlarmRecord(alarm, alarmClasses, allAlarmClassNames))
        {
          continue;
        }

        if (useFilter && !filterAccept(alarm))
        {
          continue;
        }

        latestOpenAlarmUuid = alarm.getUuid();

        if (reversed)
        {
          // a reversed cursor yields the latest alarm first, so the first
          // accepted alarm is the one wanted; a forward cursor has to be
          // walked to the end so the last accepted alarm wins
          break;
        }
      }

      if (latestOpenAlarmUuid != null)
      {
        latestOpenAlarm = conn.getRecord(latestOpenAlarmUuid);
      }
    }

    return latestOpenAlarm;
  }

  /**
   * Before every evaluation, each active BAbsTimeFilter entry named timestamp is re-initialized
   * with init(null). Any exception rejects the record, so a failing filter hides alarms instead of
   * showing them.
   */
  private boolean filterAccept(BAlarmRecord record)
  {
    try
    {
      final BFilterEntry[] filters = this.filterSet.getChildren(BFilterEntry.class);
      for (BFilterEntry filterEntry : filters)
      {
        if (filterEntry.getActive() && filterEntry.getFilter() instanceof BAbsTimeFilter)
        {
          if (filterEntry.getName().equals("timestamp"))
          {
            BAbsTimeFilter timeFilter = (BAbsTimeFilter)filterEntry.getFilter();
            timeFilter.init(null);
          }
        }
      }

      return this.filterSet.accept(record);
    }
    catch (Exception err)
    {
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.log(Level.FINEST, "Alarm Console BQL filter accept error", err);
      }
      // Rejects the record on error
      return false;
    }
  }

  public Map<BOrdList, BAlarmConsoleSummarySessionHandler.Row> getNewAlarmBuffer()
  {
    // A read-only view of the live buffer, or an empty map before started has run.
    return this.newAlarmBuffer == null ? Collections.emptyMap() : Collections.unmodifiableMap(this.newAlarmBuffer);
  }

  /**
   * Returns a copy keyed by uuid hashCode. Uuids that share a hash collapse into one entry, and
   * the last one put wins.
   */
  public Map<Integer, BAckState> getAckStates()
  {
    if (this.ackStates == null)
    {
      return Collections.emptyMap();
    }

    Map<Integer, BAckState> states = new HashMap<>(ackStates.size());

    // convert the key to its hashCode so the gui can do this translation
    this.ackStates.forEach((key, value) -> {
      states.put(key.hashCode(), value);
    });

    return Collections.unmodifiableMap(states);
  }

  /**
   * Per-source entry in the new alarm buffer. It holds count changes since the last detach and the
   * newest open record, or null when detachEvents must look one up.
   */
  public static final class Row
  {
    public BAlarmRecord getRecord()
    {
      return this.record;
    }

    public boolean isOpen()
    {
      return this.open;
    }

    public int getAcked()
    {
      return this.acked;
    }

    public int getUnacked()
    {
      return this.unacked;
    }

    public int getAckPending()
    {
      return this.ackPending;
    }

    @Override
    public String toString()
    {
      StringBuilder out = new StringBuilder();

      out.append("Alarm row update ->\n");
      out.append("  uuid: ").append((this.record == null ? "n/a" : this.record.getUuid())).append(",\n");
      out.append("  source: ").append((this.record == null ? "n/a" : this.record.getSource())).append(",\n");
      out.append("  source state: ").append((this.record == null ? "n/a" : this.record.getSourceState().getTag())).append(",\n");
      out.append("  open: ").append(this.open).append(",\n");
      out.append("  acked: ").append(this.acked).append(",\n");
      out.append("  unacked: ").append(this.unacked).append(",\n");
      out.append("  ackPending: ").append(this.ackPending);

      return out.toString();
    }

    private BAlarmRecord record;
    private boolean open;
    private int acked = 0;
    private int unacked = 0;
    private int ackPending = 0;
  }

  /**
   * Reads the maps created in started and the alarm classes for each escalation level, so it
   * relies on both having been set.
   */
  @Override
  public void spy(SpyWriter out) throws Exception
  {
    out.startProps("Alarm Classes Priorities");
    out.prop("Alarm Classes", toDebugAlarmClasses("default"));
    out.prop("Alarm Escalation 1", toDebugAlarmClasses("level1"));
    out.prop("Alarm Escalation 2", toDebugAlarmClasses("level2"));
    out.prop("Alarm Escalation 3", toDebugAlarmClasses("level3"));
    out.endProps();

    out.startProps("Alarm Console Information");
    out.prop("New alarm buffer size", this.newAlarmBuffer.size());
    out.prop("ackStates size", this.ackStates.size());
    out.prop("mostRecentPerSource size", this.mostRecentPerSource.size());
    out.prop("Initial last query time", BRelTime.toString(this.lastInitialQueryTime, BFacets.make("showMilliseconds", BBoolean.TRUE)));
    out.prop("Initial query multi source summary calls", this.initialQueryMultiSourceSummaryCount);
    out.prop("Initial query total iteration count", this.initialQueryTotalIterationCount);
    out.prop("Initial query alarm source iteration count", this.initialQueryAlarmSourceIterationCount);
    out.prop("Initial query alarm encoding count", this.initialQueryAlarmEncodingCount);
    out.prop("Alarm download limit", this.alarmDownloadLimit);
    out.endProps();

    super.spy(out);
  }

  private String toDebugAlarmClasses(String level)
  {
    return this.alarmClasses.get(level)
      .stream()
      .collect(Collectors.joining(","));
  }

  /**
   * Guards newAlarmBuffer, ackStates and mostRecentPerSource, which the alarm callback,
   * detachEvents, the initial query and stopped all share.
   */
  private final Object alarmMonitor = new Object();

  /**
   * Recomputed from the service on every call, so classes added to the service are seen at once.
   */
  private Set<String> getAllAlarmClassesFromAlarmService()
  {
    return Arrays.stream(this.service.getAlarmClasses()).map(BComplex::getName).collect(Collectors.toSet());
  }

  /**
   * Read once when the class loads, from the box.alarmconsole.alarmlimit system property with a
   * default of 100. It runs inside a privileged action.
   */
  private static final int ALARM_DOWNLOAD_LIMIT = AccessController.doPrivileged(new PrivilegedAction<Integer>()
  {
    @Override
    public Integer run()
    {
      return Integer.getInteger("box.alarmconsole.alarmlimit", 100);
    }
  });

  private BConsoleRecipient recipient;
  private BAlarmService service;
  private BUser user;
  private BFilterSet filterSet;
  private Map<String, Set<String>> alarmClasses;
  /**
   * Caps the sources per initial-query batch and per detachEvents batch.
   */
  private final int alarmDownloadLimit;
  private Map<BOrdList, BAlarmConsoleSummarySessionHandler.Row> newAlarmBuffer;
  /**
   * The last known ack state of each open alarm, keyed by uuid. accept uses it to tell which
   * transition happened.
   */
  private Map<BUuid, BAckState> ackStates;
  /**
   * Tracks the timestamp in milliseconds of each source's newest tracked open alarm. accept uses
   * it to decide whether a record replaces row.record.
   */
  private HashMap<BOrdList, Long> mostRecentPerSource;
  /**
   * The connection and iterator below form the paging state of the initial query. Both are
   * non-null only between the first query and closeInitialAlarmConnection.
   */
  private AlarmSpaceConnection initialConnection;
  private Iterator<Map.Entry<BOrdList, AlarmRecordCountPerSource>> tableEntries;
  

  /**
   * Diagnostic counters written by the initial query and shown only in spy.
   */
  private long lastInitialQueryTime = 0;
  private long initialQueryTotalIterationCount = 0;
  private long initialQueryAlarmSourceIterationCount = 0;
  private long initialQueryAlarmEncodingCount = 0;
  private long initialQueryMultiSourceSummaryCount =0;

  private static final Logger LOG = Logger.getLogger("box.alarmConsoleSummarySessionHandler");
  
}
