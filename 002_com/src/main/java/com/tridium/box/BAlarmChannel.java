/*
 * Serves alarm requests arriving on a box channel. service maps a method name to a handler that
 * reads JSON parameters, opens a connection to the alarm database or, when the "a" flag is true,
 * to the alarm archive, and writes its answer through the BoxWriter. Queries turn a time range and
 * filter set into a BQL string, then page, sort and encode records with encodeAlarm. Acknowledge,
 * note and force-clear requests all pass through process, which resolves records by id or by
 * source and checks alarm-class permissions on each record. It then runs a per-record operation
 * that shares one parameter map. Single-source summaries filter open alarms by the recipient's
 * subscribed and escalated classes from getAllSubscribedAlarmClasses and canShowAlarmRecord.
 */
package com.tridium.box;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.box.json.BoxString;
import com.tridium.box.json.BoxWriter;
import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.bql.filter.BAbsTimeFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.json.JSONWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.AlarmSpaceConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.bql.BqlQuery;
import javax.baja.collection.AbstractReverseCursor;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;

/**
 * Handlers are selected by name in service; every handler writes exactly one JSON value, object or
 * array to the writer it is given, except where an exception ends the request first.
 */
@NiagaraType
public final class BAlarmChannel
    extends BBoxChannel
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAlarmChannel.class);

  private static final String TIME_RANGE_OBJECT_KEY = "t";
  private static final String FILTER_SET_KEY = "f";
  private static final String ALARM_KEY = "alarm";
  private static final String NOTE_KEY = "notes";
  /**
   * "c" has two roles: in a queryAlarmDatabase request it names the sort column, and in the
   * response from doQuery it holds the total number of matching records.
   */
  private static final String COUNT_KEY = "c";
  private static final String RESULTS_KEY = "r";
  /**
   * Page size used when a query omits "l"; an explicit limit is taken as given and is not capped
   * by this value.
   */
  private static final int MAX_LIMIT = 1_000;
  /**
   * This key, CONTEXT_KEY and UPDATE_RECORD_KEY index the operation parameter map built in
   * process, not the client's JSON.
   */
  private static final String ALARM_RECORD_KEY = "record";
  private static final String CONTEXT_KEY = "cx";
  private static final String IDS_KEY = "ids";
  private static final String MOST_RECENT_KEY = "mostRecent";
  private static final String SOURCES_KEY = "srcs";
  private static final String UPDATE_RECORD_KEY = "ur";
  /**
   * Package-visible; used as the default sort column, as the BQL order-by column in every built
   * query, and as the entry name under which decodeFilterSet stores the time-range filter.
   */
  static final String TIMESTAMP_FILTER_KEY = "timestamp";
  private static final String FORCE_CLEARED_KEY = "forceCleared";
  /**
   * Read from request JSON by isAlarmArchiveSpace and also copied into the operation map, where
   * addNoteToAlarms reads it to choose between updating through the connection and routing through
   * the alarm service.
   */
  private static final String ALARM_ARCHIVE_SPACE_KEY = "a";

  /**
   * Map key for non-escalated alarm classes in getAllSubscribedAlarmClasses; canShowAlarmRecord
   * falls back to it when a record has no "escalated" facet.
   */
  public static final String DEFAULT = "default"; // String alarm class key

  @Override
  public String getChannelName()
  {
    return "alarm";
  }


  /**
   * All but two cases cast paramNode to JSONObject, so a non-object parameter fails with
   * ClassCastException. A handled name returns true after the handler has written its reply, and
   * an unknown name returns false with nothing written.
   */
  @Override
  public boolean service(String methodName, Object paramNode, BoxWriter out, BoxOp op)
    throws Exception
  {

    switch (methodName)
    {
      case "getRecordCount":
        getRecordCount((JSONObject) paramNode, out, op);
        return true;
      case "clearAllRecords":
        clearAllRecords((JSONObject) paramNode, out, op);
        return true;
      case "clearOldRecords":
        clearOldRecords((JSONObject) paramNode, out, op);
        return true;
      case "clearRecords":
        clearRecords((JSONObject) paramNode, out, op);
        return true;
      case "queryAlarmDatabase":
        queryAlarmDatabase((JSONObject) paramNode, out, op);
        return true;
      case "addNote":
        addNote((JSONObject) paramNode, out, op);
        return true;
      case "getDisplayNamesMap":
        getDisplayNamesMap(out, op);
        return true;
      case "getPermissionsMap":
        getPermissionsMap((JSONObject) paramNode, out, op);
        return true;
      case "getAlarmFields":
        getAlarmFields(out);
        return true;
      case "ackAlarms":
        ackAlarms((JSONObject) paramNode, out, op);
        return true;
      case "addNoteToAlarms":
        addNoteToAlarms((JSONObject) paramNode, out, op);
        return true;
      case "forceClear":
        forceClear((JSONObject) paramNode, out, op);
        return true;
      case "getSingleSourceSummary":
        getSingleSourceSummary((JSONObject) paramNode, out, op);
        return true;
      case "getNotes":
        getNotes((JSONObject) paramNode, out, op);
        return true;
    }
    return false;
  }


  /**
   * Counts every row the BQL query returns, ascending by timestamp. The filter set contributes
   * only its BQL predicate here; unlike doQuery, accept is not applied in memory. An exception
   * inside the try is printed and the method returns without writing a value.
   */
  private void getRecordCount(JSONObject obj, BoxWriter out, BoxOp op)
    throws Exception
  {
    BqlQuery query = buildQuery(getTimeRange(obj),
                                getFilterSet(obj, op),
                                false,
                                TIMESTAMP_FILTER_KEY);
    boolean isAlarmArchiveSpace = isAlarmArchiveSpace(obj);
    try
    {
      try (AlarmDbConnection conn = getAlarmDatabase(isAlarmArchiveSpace).getDbConnection(op))
      {
        try (IterableCursor<BAlarmRecord> cursor = (IterableCursor<BAlarmRecord>) conn.doBqlQuery(query))
        {
          out.value(cursor.stream().count());
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The connection is closed by try-with-resources before true is written; a failure in
   * clearAllRecords propagates instead of producing a false reply.
   */
  private void clearAllRecords(JSONObject object,
                               BoxWriter out,
                               BoxOp op)
    throws Exception
  {

    boolean isAlarmArchiveSpace = isAlarmArchiveSpace(object);
    try (AlarmDbConnection conn = getAlarmDatabase(isAlarmArchiveSpace).getDbConnection(op))
    {
      conn.clearAllRecords(op);
    }
    out.value(true);
  }

  public void clearOldRecords(JSONObject object,
                              BoxWriter out,
                              BoxOp op)
    throws Exception
  {
    // Here "t" holds an encoded BAbsTime used as the cutoff for clearOldRecords, not an encoded
    // time range as in the query handlers.
    String encodedTime = JSONUtil.getString(object, TIME_RANGE_OBJECT_KEY);
    boolean isAlarmArchiveSpace = isAlarmArchiveSpace(object);
    try (AlarmDbConnection conn = getAlarmDatabase(isAlarmArchiveSpace).getDbConnection(op))
    {
      conn.clearOldRecords((BAbsTime) BAbsTime.DEFAULT.decodeFromString(encodedTime), op);
    }
    out.value(true);
  }

  private void clearRecords(JSONObject object,
                            BoxWriter out,
                            BoxOp op) throws Exception
  {

    // "u" is an array of encoded UUID strings, cleared one after another on a single connection.
    // If a string fails to decode, the exception stops the loop, and records cleared before it
    // stay cleared.
    JSONArray encodedUuids = object.getJSONArray("u");
    boolean isAlarmArchiveSpace = isAlarmArchiveSpace(object);
    try (AlarmDbConnection conn = getAlarmDatabase(isAlarmArchiveSpace).getDbConnection(op))
    {
      for (int i = 0; i < encodedUuids.length(); i++)
      {
        conn.clearRecord((BUuid) BUuid.DEFAULT.decodeFromString(JSONUtil.getString(encodedUuids, i)),
                         op);
      }
    }
    out.value(true);
  }

  private void queryAlarmDatabase(JSONObject object,
                                  BoxWriter out,
                                  BoxOp op) throws Exception
  {
    // Missing "l" and "o" become -1, which doQuery turns into MAX_LIMIT and 0. A missing "d" means
    // ascending.
    int limit = object.isNull("l") ? -1 : object.getInt("l");
    int offset = object.isNull("o") ? -1 : object.getInt("o");
    boolean descending = !object.isNull("d") && object.getBoolean("d");
    boolean isAlarmArchiveSpace = isAlarmArchiveSpace(object);
    // The sort column comes from "c" and defaults to the timestamp column, which is the only one
    // doQuery sorts in the database.
    String columnName = object.isNull(COUNT_KEY) ? TIMESTAMP_FILTER_KEY : JSONUtil.getString(object, COUNT_KEY);

    // Any exception here, including one raised by the first doQuery call, triggers a second query
    // with the default time range, no filter set and default paging; only the sort order and
    // column are kept from the request.
    try
    {
      BDynamicTimeRange timeRange = getTimeRange(object);
      BFilterSet filterSet = getFilterSet(object, op);
      doQuery(timeRange, limit, offset, filterSet, descending, columnName, isAlarmArchiveSpace, out, op);
    }
    catch (Exception e)
    {
      doQuery(BDynamicTimeRange.DEFAULT, -1, -1, null, descending, columnName, isAlarmArchiveSpace, out, op);
    }
  }


  /**
   * A null or empty "t" selects BDynamicTimeRange.DEFAULT, for which buildQuery adds no timestamp
   * predicate; otherwise the string is decoded as a time range and a bad encoding throws.
   */
  private static BDynamicTimeRange getTimeRange(JSONObject obj) throws Exception
  {
    BDynamicTimeRange timeRange;
    String timeRangeObj = obj.getString(TIME_RANGE_OBJECT_KEY);
    if (timeRangeObj == null || timeRangeObj.isEmpty())
    {
      timeRange = BDynamicTimeRange.DEFAULT;
    }
    else
    {
      timeRange = (BDynamicTimeRange) BDynamicTimeRange.DEFAULT.decodeFromString(timeRangeObj);
    }
    return timeRange;
  }

  /**
   * "f" is optional. An absent object, or one that fails to unmarshal, yields null, which
   * buildQuery and doQuery both treat as "no filter".
   */
  private static BFilterSet getFilterSet(JSONObject obj, Context cx)
  {
    BFilterSet filterSet;
    JSONObject filterSetObj = obj.optJSONObject(FILTER_SET_KEY);
    try
    {
      filterSet = (filterSetObj == null)
                  ? null
                  : (BFilterSet) BsonDecoderPlugin.unmarshal(filterSetObj, cx);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    return filterSet;
  }


  /**
   * Two paging strategies. For a timestamp sort the database orders the rows, a second run of the
   * same query supplies the total count, and skip and limit select the page. For any other column
   * every filtered record is copied, counted and sorted in memory before paging. Because sorted()
   * must pull the whole upstream stream before skip can emit anything, the counter in map reaches
   * the full filtered total even though only one page is encoded.
   */
  private void doQuery(BDynamicTimeRange timeRange,
                       int limit,
                       long offset,
                       BFilterSet filterSet,
                       boolean descending,
                       String sortColumnName,
                       boolean isAlarmArchiveSpace,
                       BoxWriter out,
                       BoxOp op) throws Exception
  {

    // An IOException while encoding is printed and the record's slot in the result array becomes
    // null; the request still succeeds.
    Function<BAlarmRecord, BoxString> encodeToBson = (BAlarmRecord alarm) -> {
      try
      {
        return encodeAlarm(alarm, op);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      return null;
    };

    // Non-timestamp columns are sorted in memory with getComparator, so the query itself is
    // always ordered by timestamp.
    BqlQuery query = buildQuery(timeRange, filterSet, descending, TIMESTAMP_FILTER_KEY);
    try (AlarmDbConnection conn = getAlarmDatabase(isAlarmArchiveSpace).getDbConnection(op))
    {
      try (IterableCursor<BAlarmRecord> cursor = (IterableCursor<BAlarmRecord>) conn.doBqlQuery(query))
      {
        BoxString[] alarms;
        // Worked values: a request with no "l" and no "o" arrives as -1 and -1 and pages as limit
        // 1000, offset 0.
        limit = limit == -1 ? MAX_LIMIT : limit;
        offset = offset == -1 ? 0 : offset;

        boolean isTimestampCol = sortColumnName.equals(TIMESTAMP_FILTER_KEY);
        // AtomicLong gives the stream lambdas a mutable counter; the two branches fill it
        // differently, and it is written as the "c" total in both.
        AtomicLong count = new AtomicLong(0);

        // For the timestamp column the total count is retrieved with a second run of the query,
        // so it can be used for multi-page navigation.
        if (isTimestampCol)
        {
          // A separate connection and cursor are used for counting, so the cursor that supplies
          // the page is not consumed by the count.
          try (AlarmDbConnection sizeConn = getAlarmDatabase(isAlarmArchiveSpace).getDbConnection(op))
          {
            try (IterableCursor<BAlarmRecord> sizeCursor = (IterableCursor<BAlarmRecord>) sizeConn.doBqlQuery(query))
            {
              Stream<BAlarmRecord> sizeStream = sizeCursor.stream();
              // accept is applied in memory in addition to the BQL predicate built from the same
              // filter set, so both tests must pass for a record to count.
              sizeStream = filterSet != null ? sizeStream.filter(filterSet::accept) : sizeStream;
              count.set(sizeStream.count());

              // For descending sorts the offset is counted from the end of the list.
              offset = descending ? (count.get() - offset - limit) : offset;

              // Due to the offset calculation above, the offset may be less than zero
              offset = offset < 0 ? 0 : offset;
            }
          }
        }

        Stream<BAlarmRecord> stream = cursor.stream();
        stream = filterSet != null ? stream.filter(filterSet::accept) : stream;

        if (!isTimestampCol)
        {
          stream = stream.map(alarm -> {
                        count.getAndIncrement();
                        return (BAlarmRecord) alarm.newCopy();
                      }
                     ).sorted(getComparator(sortColumnName, descending));
        }



        // In the timestamp path records are copied only after skip and limit, so only the page's
        // records are copied; the in-memory path has already copied every record in map.
        alarms = stream.skip(offset)
                 // Trying to preserve the original alarm record while mapping to a new record
                 .limit(limit).map(alarm -> encodeToBson.apply(
                                                               isTimestampCol
                                                               ? (BAlarmRecord) alarm.newCopy()
                                                               : alarm))
                 .toArray(size -> new BoxString[size]);

        // For descending timestamp sorts the result set is reversed.  The last page may be short.
        alarms = (isTimestampCol && descending) ? (BoxString[]) new Array(alarms).reverse().trim() : alarms;
        // Reply shape: {"c": total, "r": [encoded records]}.
        JSONArray array = new JSONArray(alarms);
        out.object()
        .key(COUNT_KEY).value(count.get())
        .key(RESULTS_KEY).value(array)
        .endObject();
      }
    }
  }

  /**
   * The sort key is the record property with the column's name. If there is none, the alarm data
   * facet of that name is used. An ord list sorts by its first ord. A value that is missing or not
   * Comparable is replaced by the record's timestamp. For example, a name that is not a record
   * property sorts by that alarm data key, and records lacking the key sort by time.
   */
  private Comparator<BAlarmRecord> getComparator(String sortColumnName, boolean sortDescending)
  {
    Comparator<BAlarmRecord> comparator = Comparator.comparing((BAlarmRecord alarm) -> {
      BObject value = alarm.get(sortColumnName);
      if (value == null) value = alarm.getAlarmData().get(sortColumnName);
      else if (value instanceof BOrdList) value = ((BOrdList) value).get(0);
      return value instanceof Comparable ? (Comparable) value : (Comparable) alarm.getTimestamp();
    });
    return sortDescending ? comparator.reversed() : comparator;
  }

  /**
   * Examples: a filter predicate P with a non-default range gives "select * where P and <time
   * predicate> order by timestamp desc"; no filter and the default range give "select * order by
   * timestamp asc".
   */
  private static BqlQuery buildQuery(BDynamicTimeRange timeRange,
                                     BFilterSet filterSet,
                                     boolean descending,
                                     String columnName)
  {
    StringBuilder query = new StringBuilder("select *");
    StringBuilder predicate = new StringBuilder(64);

    if (filterSet != null)
    {
      String filterQual = filterSet.getPredicate();
      if (filterQual != null && filterQual.length() > 0)
      {
        if (predicate.length() != 0)
        {
          predicate.append(" and ");
        }
        predicate.append(filterQual);
      }
    }
    // A null or default range adds no constraint; any other range becomes an absolute time filter
    // applied to the timestamp property.
    if (timeRange != null && !timeRange.equals(BDynamicTimeRange.DEFAULT))
    {
      BAbsTimeFilter timeFilter = new BAbsTimeFilter();
      timeFilter.initFromDynamicTimeRange(timeRange);
      String timeRangePredicate = timeFilter.getPredicate(BAlarmRecord.timestamp.getName());
      if (predicate.length() != 0)
        predicate.append(" and ");
      predicate.append(timeRangePredicate);
    }
    if (predicate.length() != 0)
        query.append(" where ").append(predicate.toString());
    query.append(" order by ").append(columnName).append(descending ? " desc" : " asc");


    return BqlQuery.make(query.toString());
  }

  /**
   * "alarm" is a BSON string decoded to a complex. If it carries a uuid that names a stored record
   * in the chosen space, that record is updated. Otherwise a new record is built from copies of
   * the decoded object's dynamic properties and passed to update. The note is appended to existing
   * notes with no header, unlike addNoteToAlarms. true is written even when "alarm" is missing or
   * does not decode to a complex.
   */
  private void addNote(JSONObject obj, BoxWriter out, BoxOp op) throws Exception
  {
    if (!obj.isNull(ALARM_KEY))
    {
      BValue value = BsonDecoderPlugin.unmarshal(JSONUtil.getString(obj, ALARM_KEY), op);
      boolean isAlarmArchiveSpace = isAlarmArchiveSpace(obj);
      if (value instanceof BComplex)
      {
        try (AlarmDbConnection conn = getAlarmDatabase(isAlarmArchiveSpace).getDbConnection(op))
        {
          BComplex decodedAlarm = (BComplex) value.asComplex();
          BAlarmRecord record = null;
          // The decoded "uuid" property must be a BUuid or this cast fails; a missing property
          // yields null and leads to the template path.
          BUuid uuid = (BUuid) decodedAlarm.get("uuid");
          if (uuid != null)
          {
            record = conn.getRecord(uuid);
          }
          if (record == null)
          {
            BAlarmRecord template = new BAlarmRecord();
            Arrays.stream(decodedAlarm.getDynamicPropertiesArray())
            .forEach(prop -> template.set(prop.getName(), decodedAlarm.get(prop).newCopy()));
            record = template;
          }

          // A missing note appends nothing, but the record is still written back with update.
          String note = !obj.isNull(NOTE_KEY) ? JSONUtil.getString(obj, NOTE_KEY) : "";

          BFacets alarmData = record.getAlarmData();
          BString updatedNotes = BString.make(
                                      alarmData.gets("notes", "") + note);
          record.setAlarmData(BFacets.make(alarmData, "notes", updatedNotes));
          conn.update(record);
        }
      }
    }
    out.value(true);
  }

  /**
   * Writes an object mapping each alarm class's property name to its display name. When two
   * classes share a name, the first one wins and the rest are logged. Without an alarm service the
   * object is closed empty after a severe log entry.
   */
  private void getDisplayNamesMap(BoxWriter out, BoxOp op)
  {
    out.object();
    try
    {
      BAlarmService alarmService = getAlarmService();

      Set<String> keys = new HashSet<>();

      for (BAlarmClass alarmClass : alarmService.getAlarmClasses())
      {
        String name = alarmClass.getPropertyInParent().getName();
        if (keys.add(name))
        {
          out.key(name).value(alarmService.getAlarmClassDisplayName(name, op));
        }
        else
        {
          BAlarmService.logger.warning("Duplicate Alarm Classes with name '" + name + "'");
        }
      }
    }
    catch (ServiceNotFoundException notFound)
    {
      BAlarmService.logger.severe("Cannot generate Alarm Class display name map - no Alarm Service found");
    }
    out.endObject();
  }

  /**
   * The parameter unmarshals to a BString of comma-separated class names; each name maps to that
   * class's encoded permissions, or to the default class's permissions when no class has that
   * name. Example: "fire,unknown" yields fire's permissions and the default permissions for
   * "unknown". Names are not trimmed, so "a, b" looks up " b".
   */
  private void getPermissionsMap(JSONObject obj,
                                 BoxWriter out,
                                 BoxOp op)
    throws Exception
  {

    if (obj != null)
    {
      out.object();

      try
      {
        BAlarmService alarmService = getAlarmService();

        String defaultPermissions = alarmService.getDefaultAlarmClass().getPermissions(op).encodeToString();
        Map<String, String> alarmClassMap = getAlarmClassMap(alarmService, op);


        String[] alarmClassNames = ((BString) BsonDecoderPlugin.unmarshal(obj, op)).getString().split(",");
        for (String alarmClassName : alarmClassNames)
        {
          String permissions = alarmClassMap.get(alarmClassName);
          if (permissions == null)
          {
            out.key(alarmClassName).value(defaultPermissions);
          }
          else
          {
            out.key(alarmClassName).value(permissions);
          }
        }
      }
      catch (ServiceNotFoundException notFound)
      {
        BAlarmService.logger.severe("Cannot generate Alarm Class permissions map - no Alarm Service found");
      }
    }
    out.endObject();
  }

  /**
   * Maps each class's property name to its encoded permissions for the given context; the first
   * class with a name wins and later duplicates are only logged.
   */
  private Map<String, String> getAlarmClassMap(BAlarmService alarmService, BoxOp op)
  {
    HashMap<String, String> map = new HashMap<>();
    for (BAlarmClass alarmClass : alarmService.getAlarmClasses())
    {
      String name = alarmClass.getPropertyInParent().getName();
      if (map.get(name) == null)
      {
        map.put(name, alarmClass.getPermissions(op).encodeToString());
      }
      else
      {
        BAlarmService.logger.warning("Duplicate Alarm Classes with name '" + name + "' found when " +
                                     "retrieving permissions map");
      }
    }
    return map;
  }

  /**
   * Writes the names from BAlarmRecord.getAlarmDataFields as a JSON array of strings, in the order
   * that method returns them.
   */
  public void getAlarmFields(BoxWriter out)
  {
    out.array();
    for (String field : BAlarmRecord.getAlarmDataFields())
    {
      out.value(field);
    }
    out.endArray();
  }

  /**
   * Runs ack for every record named by "ids" or found under "srcs"; the reply is the array of
   * alarm class display names the user could not write to.
   */
  public void ackAlarms(JSONObject clientParams, BoxWriter out, Context cx)
    throws Exception
  {
    process(BAlarmChannel::ack, clientParams, out, cx);
  }

  /**
   * Already acknowledged records are left untouched. When a note is supplied, UPDATE_RECORD_KEY is
   * set to false so addNoteToAlarms only edits the record in memory, and the single conn.update
   * below persists the note together with the ack fields. The record is then handed to the alarm
   * service's ackAlarm.
   */
  private static void ack(Map<String, Object> params, AlarmSpaceConnection conn)
  {
    BAlarmService alarmService = getAlarmService();
    BAlarmRecord alarm = (BAlarmRecord) params.get(ALARM_RECORD_KEY);
    Context cx = (Context) params.get(CONTEXT_KEY);
    String username = cx.getUser().getUsername();

    if (!alarm.isAcknowledged())
    {
      if (params.containsKey(NOTE_KEY))
      {
        params.put(UPDATE_RECORD_KEY, false);
        addNoteToAlarms(params, conn);
      }
      alarm.setUser(username);
      alarm.setAckTime(BAbsTime.now());
      alarm.setAckState(BAckState.ackPending);
      alarm.setLastUpdate(BAbsTime.now());
      try
      {
        conn.update(alarm);
      }
      catch (IOException | AlarmException err)
      {
        // BiConsumer cannot throw checked exceptions, so failures are wrapped; the exception
        // leaves process and abandons any remaining ids or sources.
        throw new RuntimeException(err);
      }
      alarmService.ackAlarm(alarm);
    }
  }

  public void addNoteToAlarms(JSONObject clientParams, BoxWriter out, Context cx)
    throws Exception
  {
    process(BAlarmChannel::addNoteToAlarms, clientParams, out, cx);
  }

  /**
   * An empty note does nothing. Otherwise a header of the form "## <now> - <username> ##" and the
   * note are put in front of the existing notes, so the newest note comes first.
   */
  private static void addNoteToAlarms(Map<String, Object> params, AlarmSpaceConnection conn)
  {
    BAlarmService alarmService = getAlarmService();
    BAlarmRecord alarm = (BAlarmRecord) params.get(ALARM_RECORD_KEY);
    Context cx = (Context) params.get(CONTEXT_KEY);
    String username = cx.getUser().getUsername();
    String note = params.getOrDefault(NOTE_KEY, "").toString();
    boolean isAlarmArchiveSpace = (boolean) params.getOrDefault(ALARM_ARCHIVE_SPACE_KEY, false);

    if (!note.isEmpty())
    {
      note = "## " + BAbsTime.now() + " - " + username + " ##\n" + note + "\n\n";

      BFacets alarmData = alarm.getAlarmData();
      String oldNotes = alarmData.gets("notes", "");
      BString updatedNotes = BString.make(note + oldNotes);
      alarm.setAlarmData(BFacets.make(alarmData, "notes", updatedNotes));

      // Defaults to true; only ack clears it. Once set to false in the shared map, it stays false
      // for every later record of the same request.
      boolean update = (boolean) params.getOrDefault(UPDATE_RECORD_KEY, true);
      if (update)
      {
        try
        {
          // Archive records are written through the connection. Live records get a new last-update
          // time, are routed through the alarm service, and a copy is sent to the source;
          // conn.update is not called.
          if (isAlarmArchiveSpace)
          {
            conn.update(alarm);
          }
          else
          {
            alarm.setLastUpdate(BAbsTime.now());
            alarmService.routeAlarm(alarm);
            alarmService.doRouteToSource((BAlarmRecord) alarm.newCopy());
          }
        }
        catch (Exception err)
        {
          throw new RuntimeException(err);
        }
      }
    }
  }

  /**
   * Marks the client's JSON object with forceCleared, which makes process demand adminWrite
   * instead of operatorWrite; the caller's object is changed in place.
   */
  public void forceClear(JSONObject clientParams, BoxWriter out, Context cx)
    throws Exception
  {
    clientParams.put(FORCE_CLEARED_KEY, true);
    process(BAlarmChannel::forceClear, clientParams, out, cx);
  }

  /**
   * Forces the record to normal and acknowledged and stores the user's name in a forceCleared
   * facet. Ack and normal times are set to now only when still NULL, so earlier times are kept.
   * The record is then routed, a copy is sent to the source, and the force clear is audited.
   */
  private static void forceClear(Map<String, Object> params, AlarmSpaceConnection conn)
  {
    BAlarmService alarmService = getAlarmService();
    BAlarmRecord alarm = (BAlarmRecord) params.get(ALARM_RECORD_KEY);
    Context cx = (Context) params.get(CONTEXT_KEY);
    String username = cx.getUser().getUsername();


    alarm.setSourceState(BSourceState.normal);
    alarm.setAckState(BAckState.acked);
    alarm.addAlarmFacet(FORCE_CLEARED_KEY, BString.make(username));

    BAbsTime now = BAbsTime.now();
    if (alarm.getAckTime().equals(BAbsTime.NULL))
    {
      alarm.setAckTime(now);
    }
    if (alarm.getNormalTime().equals(BAbsTime.NULL))
    {
      alarm.setNormalTime(now);
    }
    alarm.setLastUpdate(now);

    try
    {
      alarmService.routeAlarm(alarm);
      alarmService.doRouteToSource((BAlarmRecord) alarm.newCopy());
      alarmService.doAuditForceClear(alarm, cx);
    }
    catch (RuntimeException err)
    {
      throw err;
    }
    catch (Exception err)
    {
      throw new RuntimeException(err);
    }
  }

  /**
   * Resolves the console recipient from "ord" and checks the user's operatorRead on it before
   * anything is written. "offset" and "limit" are required integers, the column defaults to
   * timestamp, and sortDesc defaults to true when absent. decodeFilterSet never returns null,
   * which the overload relies on when it reads the property count.
   */
  public void getSingleSourceSummary(JSONObject clientParams,
                                     BoxWriter out,
                                     BoxOp op) throws Exception
  {

    BAlarmRecipient recipient = decodeConsoleRecipient(clientParams, op);
    BUser user = op.getUser();
    user.check(recipient, BPermissions.operatorRead);

    BFilterSet filterSet = decodeFilterSet(clientParams, op);

    int offset = clientParams.getInt("offset");
    int limit = clientParams.getInt("limit");

    String column = clientParams.has("column")
                       ? JSONUtil.getString(clientParams, "column")
                       : TIMESTAMP_FILTER_KEY;
    boolean sortDesc = !clientParams.has("sortDesc") || clientParams.getBoolean("sortDesc");

    BOrdList source = BOrdList.make(JSONUtil.getString(clientParams, "source"));
    BAlarmService service = getAlarmService();

    Map<String, Set<String>> alarmClasses = getAllSubscribedAlarmClasses(recipient, service, user);

    getSingleSourceSummary(out, op, service, source, alarmClasses, offset, limit, filterSet, column, sortDesc);
  }


  /**
   * Writes {"records": [...], "alarmCount": n, "pageCount": ceil(n / limit)}. Every visible alarm
   * is counted, but only those with index in [offset, offset + limit) are encoded. Example: 23
   * alarms, offset 20, limit 10 writes records 20 to 22, alarmCount 23 and pageCount 3.
   */
  public void getSingleSourceSummary(JSONWriter out,
                                     Context cx,
                                     BAlarmService service,
                                     BOrdList source,
                                     Map<String, Set<String>> alarmClasses,
                                     int offset,
                                     int limit,
                                     BFilterSet filterSet,
                                     String column,
                                     boolean sortDesc)
    throws IOException
  {
    int end = offset + limit;
    AtomicLong alarmCount = new AtomicLong();
    // A filter set with no properties has no entries, so accept is skipped for every record.
    boolean filterActive = filterSet.getPropertyCount() > 0;

    out.object().key("records").array();
    // Names of all configured alarm classes, used by canShowAlarmRecord to recognise records whose
    // class no longer exists.
    Set<String> allAlarmClassNames = Arrays.stream(service.getAlarmClasses())
                                     .map(BComplex::getName)
                                     .collect(Collectors.toSet());
    try (AlarmSpaceConnection conn = service.getAlarmDb().getConnection(cx))
    {
      try (Cursor<BAlarmRecord> alarmCursor = conn.getOpenAlarmsForSource(source))
      {
        // Unwrap the actual cursor from the reverse wrapper
        boolean reversed = false;
        Cursor<BAlarmRecord> cursor = alarmCursor;
        if (alarmCursor instanceof AbstractReverseCursor)
        {
          cursor = ((AbstractReverseCursor<BAlarmRecord>) alarmCursor).getReverseCursor();
          reversed = true;
        }

        Stream<BAlarmRecord> stream = cursor instanceof IterableCursor
                                      ? ((IterableCursor<BAlarmRecord>) cursor).stream()
                                      : IterableCursor.stream(cursor);

        stream = stream
                 .filter(alarm -> canShowAlarmRecord(alarm, alarmClasses, allAlarmClassNames))
                 .filter(alarm -> !filterActive || filterSet.accept(alarm))
                 .map(alarm -> (BAlarmRecord) alarm.newCopy(true));

        // If we are sorting by timestamp and the cursor is in reverse then we have the records in the correct
        // order, otherwise need to sort them
        if (!sortDesc || !TIMESTAMP_FILTER_KEY.equals(column) || !reversed)
        {
          // "alarmData.<key>" compares that alarm data facet, so "alarmData.x" compares key "x".
          // Other names resolve to a property of a scratch BAlarmRecord; an unknown name leaves
          // prop null, so both sides compare as null.
          boolean alarmDataColumn = column.startsWith("alarmData.");

          Property prop = alarmDataColumn ? null : new BAlarmRecord().getProperty(column);
          String alarmDataKey = alarmDataColumn
                                ? column.substring("alarmData.".length(),
                                                   column.length())
                                : "";

          Comparator<BAlarmRecord> comparator = (alarm1, alarm2) -> {
            BObject val1;
            BObject val2;
            if (alarmDataKey.isEmpty())
            {
              val1 = prop != null ? alarm1.get(prop) : null;
              val2 = prop != null ? alarm2.get(prop) : null;
            }
            else
            {
              val1 = alarm1.getAlarmData().get(alarmDataKey);
              val2 = alarm2.getAlarmData().get(alarmDataKey);
            }
            return SortUtil.compare(val1, val2);
          };

          if (sortDesc)
          {
            comparator = comparator.reversed();
          }
          stream = stream.sorted(comparator);

        }

        // The stream is sequential, so the counter gives each record its position: the first
        // record is index 0 and is written when offset is 0.
        stream.forEach(alarm -> {
          // Check if the alarm is in the requested range
          boolean inPage = alarmCount.get() >= offset && alarmCount.get() < end;
          if (inPage)
          {
            try
            {
              BoxString encoded = encodeAlarm(alarm, cx);
              out.value(encoded);
            }
            catch (IOException err)
            {
              throw new RuntimeException(err);
            }
          }
          alarmCount.incrementAndGet();
        });
      }
    }

    out.endArray();
    out.key("alarmCount").value(alarmCount);
    out.key("pageCount").value((int) Math.ceil((alarmCount.doubleValue() / limit)));
    out.endObject();
  }

  /**
   * Reads "uuid" from the chosen space and replies {"notes": text}, or an empty string when the
   * record has no notes. The connection is closed before the null check, and a missing record
   * raises IOException instead of writing a reply.
   */
  private void getNotes(JSONObject params, BoxWriter out, Context cx)
    throws IOException
  {
    boolean isAlarmArchiveSpace = isAlarmArchiveSpace(params);
    BAlarmRecord record;
    try (AlarmSpaceConnection conn = getAlarmSpaceConnection(isAlarmArchiveSpace, cx))
    {
      record = conn.getRecord((BUuid) BUuid.DEFAULT.decodeFromString(JSONUtil.getString(params, "uuid")));
    }

    if (record == null)
    {
      throw new IOException("Unable to read alarm record. Alarm Record is null");
    }

    out.object();
    out.key(NOTE_KEY);
    out.value(record.getAlarmData().gets("notes", ""));
    out.endObject();
  }

  /**
   * Resolves "ord" against the local host; the target must be a BConsoleRecipient or the cast
   * fails.
   */
  public static BConsoleRecipient decodeConsoleRecipient(JSONObject params, Context cx)
  {
    BOrd ord = BOrd.make(JSONUtil.getString(params, "ord"));
    return (BConsoleRecipient) ord.resolve(BLocalHost.INSTANCE, cx).get();
  }

  /**
   * Starts from the unmarshalled "filterSet", or an empty set. A non-default "timeRange" is added
   * as an absolute time filter entry named by the timestamp key. Every other entry whose filter is
   * a BAbsTimeFilter is then re-initialised with init(null), while the entry added here keeps the
   * state built from the range.
   */
  public static BFilterSet decodeFilterSet(JSONObject params, Context cx) throws Exception
  {
    BFilterSet filterSet = params.has("filterSet")
                           ? (BFilterSet) BsonDecoderPlugin.unmarshal(params.getJSONObject("filterSet"), cx)
                           : new BFilterSet();
    BDynamicTimeRange timeRange = params.has("timeRange")
                                  ? (BDynamicTimeRange) BsonDecoderPlugin.unmarshal(params.getJSONObject("timeRange"),
                                                                                    cx)
                                  : BDynamicTimeRange.DEFAULT;

    if (!timeRange.equals(BDynamicTimeRange.DEFAULT))
    {
      BAbsTimeFilter timeFilter = new BAbsTimeFilter();
      timeFilter.initFromDynamicTimeRange(timeRange);

      BFilterEntry filterEntry = new BFilterEntry(true,
                                                  TIMESTAMP_FILTER_KEY,
                                                  timeFilter);
      filterSet.add(TIMESTAMP_FILTER_KEY, filterEntry);

    }

    for (BFilterEntry entry : filterSet.getChildren(BFilterEntry.class))
    {
      if (!entry.getName().equals(TIMESTAMP_FILTER_KEY))
      {
        BValue filter = entry.getFilter();
        if (filter instanceof BAbsTimeFilter)
        {
          BAbsTimeFilter absTimeFilter = (BAbsTimeFilter) filter;
          absTimeFilter.init(null);
        }
      }
    }
    return filterSet;
  }

  /**
   * A null user throws before any connection is opened. Records named in "ids" are fetched by
   * UUID, and a missing one aborts with IOException after earlier records were already processed.
   * For each "srcs" entry the open alarms are read as deep copies, and with "mostRecent" only the
   * first record processed without a permission failure is handled per source. Unknown classes are
   * checked against the default class. The reply is a JSON array of denied class display names,
   * empty when nothing was refused.
   */
  private static void process(BiConsumer<Map<String, Object>, AlarmSpaceConnection> operation,
                              JSONObject clientParams,
                              BoxWriter out,
                              Context cx) throws Exception
  {
    BAlarmService alarmService = getAlarmService();
    BUser user = cx.getUser();
    Set<String> permissionFailureClasses = new HashSet<>();

    boolean isAlarmArchiveSpace = isAlarmArchiveSpace(clientParams);
    boolean mostRecent = clientParams.has(MOST_RECENT_KEY) && clientParams.getBoolean(MOST_RECENT_KEY);

    if (user == null)
    {
      throw new Exception("Unable to process operation. Unauthorized user.");

    }

    try (AlarmSpaceConnection conn = getAlarmSpaceConnection(isAlarmArchiveSpace, cx))
    {
      Map<String, Object> operationParams = new HashMap<>();

      // One map is shared by every record of the request: ALARM_RECORD_KEY is overwritten each
      // time, and keys an operation adds, such as UPDATE_RECORD_KEY, carry over to later records.
      operationParams.put(ALARM_ARCHIVE_SPACE_KEY, isAlarmArchiveSpace);
      operationParams.put(CONTEXT_KEY, cx);

      if (clientParams.has(NOTE_KEY))
      {
        // The raw JSON value is stored; addNoteToAlarms turns it into text with toString.
        operationParams.put(NOTE_KEY, clientParams.get(NOTE_KEY));
      }

      if (clientParams.has(IDS_KEY))
      {
        Object value = clientParams.get(IDS_KEY);
        if (value instanceof JSONArray)
        {
          JSONArray ids = (JSONArray) value;
          for (int i = 0; i < ids.length(); i++)
          {
            String id = JSONUtil.getString(ids, i);
            BUuid uuid = (BUuid) BUuid.DEFAULT.decodeFromString(id);
            BAlarmRecord alarm = conn.getRecord(uuid);

            if (alarm == null)
            {
              throw new IOException("Unable to read alarm record. Alarm Record is null");
            }

            String alarmClassName = alarm.getAlarmClass();

            if (!permissionFailureClasses.contains(alarmClassName))
            {
              BAlarmClass alarmClass = alarmService.lookupAlarmClass(alarmClassName);
              alarmClass = alarmClass != null ? alarmClass : alarmService.getDefaultAlarmClass();

              try
              {
                if (clientParams.has(FORCE_CLEARED_KEY))
                {
                  user.check(alarmClass, BPermissions.adminWrite);
                }
                else
                {
                  user.check(alarmClass, BPermissions.operatorWrite);
                }
                operationParams.put(ALARM_RECORD_KEY, alarm);
                operation.accept(operationParams, conn);
              }
              catch (PermissionException ex)
              {
                String alarmClassDisplayName = alarmService.getAlarmClassDisplayName(alarmClassName, cx).getString();
                // Denied classes are gathered by display name in a set, so each appears at most
                // once in the reply.
                permissionFailureClasses.add(alarmClassDisplayName);
              }
            }
          }
        }
      }

      if (clientParams.has(SOURCES_KEY))
      {
        Object value = clientParams.get(SOURCES_KEY);
        if (value instanceof JSONArray)
        {
          JSONArray sources = (JSONArray) value;
          for (int i = 0; i < sources.length(); i++)
          {
            String src = JSONUtil.getString(sources, i);
            BOrdList source = (BOrdList) BOrdList.DEFAULT.decodeFromString(src);

            try (Cursor<BAlarmRecord> alarmCursor = conn.getOpenAlarmsForSource(source))
            {
              Cursor<BAlarmRecord> cursor = alarmCursor;
              if (alarmCursor instanceof AbstractReverseCursor)
              {
                cursor = ((AbstractReverseCursor<BAlarmRecord>) cursor).getReverseCursor();
              }
              while (cursor.next())
              {
                BAlarmRecord alarm = (BAlarmRecord) cursor.get().newCopy(true);
                String alarmClassName = alarm.getAlarmClass();

                if (!permissionFailureClasses.contains(alarmClassName))
                {
                  BAlarmClass alarmClass = alarmService.lookupAlarmClass(alarmClassName);
                  alarmClass = alarmClass != null ? alarmClass : alarmService.getDefaultAlarmClass();

                  try
                  {
                    if (clientParams.has(FORCE_CLEARED_KEY))
                    {
                      user.check(alarmClass, BPermissions.adminWrite);
                    }
                    else
                    {
                      user.check(alarmClass, BPermissions.operatorWrite);
                    }
                    operationParams.put(ALARM_RECORD_KEY, alarm);
                    operation.accept(operationParams, conn);
                    if (mostRecent)
                    {
                      break;
                    }
                  }
                  catch (PermissionException ex)
                  {
                    String alarmClassDisplayName = alarmService.getAlarmClassDisplayName(alarmClassName, cx).getString();
                    permissionFailureClasses.add(alarmClassDisplayName);
                  }
                }
              }
            }
          }
        }

      }
    }
    out.array();

    permissionFailureClasses.forEach(out::value);

    out.endArray();
  }

  // Converts a BAlarmRecord to a BoxString
  public static BoxString encodeAlarm(BAlarmRecord record, Context cx)
      throws IOException
  {
    // Format all of the alarm data values before converting the alarm record to a BoxString
    BFacets data = record.getAlarmData();
    if (data.isEmpty())
    {
      // Empty alarm data needs no formatting
      return marshal(record, cx);
    }

    boolean modified = false;

    // Only BString facets are reformatted; values of other types are kept as they are.
    for (String key : data.list())
    {
      BObject value = data.get(key);
      if (value instanceof BString)
      {
        String newValueStr = record.getFormattedAlarmDataValue(key, cx); // Format the value
        // For "hyperlinkOrd" and "icon" the formatted text is also normalised as an ord; if
        // parsing or normalising throws, the formatted text is kept.
        if (!newValueStr.isEmpty() && ("hyperlinkOrd".equals(key) || "icon".equals(key)))
        {
          try
          {
            newValueStr = BOrd.make(newValueStr).normalize().toString();
          }
          catch (Exception ignore)
          {
          }
        }

        // A facet is replaced only when its text actually changed, so records needing no
        // formatting are marshalled without being copied.
        if (!value.toString().equals(newValueStr))
        {
          data = BFacets.make(data, key, BString.make(newValueStr)); // Replace RHS with new BString
          modified = true;
        }
      }
    }

    if (modified)
    {
      // Do not modify the record in place; work on a copy
      record = (BAlarmRecord) record.newCopy(true);
      record.setAlarmData(data);
    }

    return marshal(record, cx);
  }

  /**
   * Wraps the plugin's encoding of the record in a BoxString, the element type of the query result
   * arrays and the value written by the summary.
   */
  private static BoxString marshal(BAlarmRecord record, Context cx)
      throws IOException
  {
    return new BoxString(BsonEncoderPlugin.marshal(record, cx));
  }

  /**
   * getDisplayNamesMap and getPermissionsMap catch ServiceNotFoundException around their calls to
   * this; the other callers let any failure propagate.
   */
  private static BAlarmService getAlarmService()
  {
    return (BAlarmService) Sys.getService(BAlarmService.TYPE);
  }

  /**
   * True when the request's parameters name the alarm archive rather than the alarm database.
   */
  private static boolean isAlarmArchiveSpace(JSONObject params)
  {
    // An absent or false "a" selects the live alarm database.
    return params.optBoolean(ALARM_ARCHIVE_SPACE_KEY, false);
  }

  /**
   * The archive is optional on the alarm service; asking for it when it is absent raises
   * UnresolvedException instead of falling back to the live database.
   */
  private static BAlarmDatabase getAlarmDatabase(boolean isAlarmArchiveSpace)
  {

    if (isAlarmArchiveSpace)
    {
      if (!getAlarmService().getAlarmArchive().isPresent())
      {
        throw new UnresolvedException("Alarm archive is not present");
      }
      else
      {
        return getAlarmService().getAlarmArchive().get();
      }
    }
    else
    {
      return getAlarmService().getAlarmDb();
    }
  }

  /**
   * Same choice as getAlarmDatabase, but returns an AlarmSpaceConnection for the record-level
   * calls used by process and getNotes; the caller must close it.
   */
  private static AlarmSpaceConnection getAlarmSpaceConnection(boolean isAlarmArchiveSpace, Context cx)
  {
    if (isAlarmArchiveSpace)
    {
      if (!getAlarmService().getAlarmArchive().isPresent())
      {
        throw new UnresolvedException("Alarm archive is not present");
      }
      else
      {
        return getAlarmService().getAlarmArchive().get().getConnection(cx);
      }
    }
    else
    {
      return getAlarmService().getAlarmDb().getConnection(cx);
    }
  }

  /**
   * Returns classes keyed "default", "level1", "level2" and "level3". Subscribed classes the user
   * cannot read at operator level are removed, and each escalation level also includes every class
   * of the level below it. Example: default {A} and level 1 subscribed {B} give level1 {A, B}; a
   * level 2 with no subscriptions then gives {A, B}.
   */
  public static Map<String, Set<String>> getAllSubscribedAlarmClasses(BAlarmRecipient recipient,
                                                                      BAlarmService service,
                                                                      BUser user)
  {
    Map<String, Set<String>> alarmClassMap = new HashMap<>();
    Predicate<String> permissionCheck = className -> !user.getPermissionsFor(service.lookupAlarmClass(className))
                                                      .hasOperatorRead();
    // Immutable empty set when the recipient subscribes to nothing; later levels only read it.
    Set<String> subscribedAlarmClasses = Collections.emptySet();
    String[] classes = recipient.getSubscribedAlarmClasses();
    if (classes.length > 0)
    {
      subscribedAlarmClasses = new HashSet<>(classes.length);
      Collections.addAll(subscribedAlarmClasses, classes);
      subscribedAlarmClasses.removeIf(permissionCheck);
    }
    alarmClassMap.put(DEFAULT, subscribedAlarmClasses);

    Set<String> escalated1AlarmClasses = getEscalatedAlarmClasses(1,
                                                                  recipient,
                                                                  permissionCheck,
                                                                  subscribedAlarmClasses);
    alarmClassMap.put("level1", escalated1AlarmClasses);

    Set<String> escalated2AlarmClasses = getEscalatedAlarmClasses(2,
                                                                  recipient,
                                                                  permissionCheck,
                                                                  escalated1AlarmClasses);
    alarmClassMap.put("level2", escalated2AlarmClasses);
    Set<String> escalated3AlarmClasses = getEscalatedAlarmClasses(3,
                                                                  recipient,
                                                                  permissionCheck,
                                                                  escalated2AlarmClasses);
    alarmClassMap.put("level3", escalated3AlarmClasses);

    return alarmClassMap;
  }

  /**
   * Returns an immutable empty set when the level has no subscriptions and the lower level is
   * empty. Otherwise the level's own classes are filtered by permission, and the lower level's
   * classes, already filtered, are added unchanged.
   */
  private static Set<String> getEscalatedAlarmClasses(int level,
                                                      BAlarmRecipient recipient,
                                                      Predicate<String> permissionCheck,
                                                      Collection<String> additionalAlarmClasses)
  {
    String[] classes = recipient.getSubscribedEscalatedAlarmClasses(level);
    if (classes.length == 0 && additionalAlarmClasses.isEmpty())
    {
      return Collections.emptySet();
    }
    Set<String> alarmClasses = new HashSet<>(classes.length + additionalAlarmClasses.size());
    Collections.addAll(alarmClasses, classes);
    alarmClasses.removeIf(permissionCheck);
    alarmClasses.addAll(additionalAlarmClasses);
    return alarmClasses;
  }

  /**
   * The record's "escalated" facet chooses the map entry, such as "level2", and an empty value
   * means DEFAULT. A key that is not in the map hides the record. A record whose class is not
   * among the known class names is shown when the chosen set contains "defaultAlarmClass", even if
   * the record's class is not in that set. Otherwise the record is shown only if its class is in
   * that set.
   */
  public static boolean canShowAlarmRecord(BAlarmRecord record,
                                           Map<String, Set<String>> alarmClasses,
                                           Set<String> allKnownAlarmClassNames)
  {
    String key = record.getAlarmData().gets("escalated", "");
    if (key.isEmpty())
    {
      key = DEFAULT;
    }
    Set<String> classes = alarmClasses.get(key);
    if (classes == null)
    {
      return false;
    }
    else if (!allKnownAlarmClassNames.contains(record.getAlarmClass())
             && classes.contains("defaultAlarmClass"))
    {
      // Let users with basic alarm ack ability see alarms that are no longer defined
      return true;
    }
    else
    {
      return classes.contains(record.getAlarmClass());
    }
  }

}
