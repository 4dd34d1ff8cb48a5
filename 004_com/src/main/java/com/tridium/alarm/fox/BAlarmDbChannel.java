/*
 * Carries alarm database operations over a Fox connection, with one class serving both ends. On
 * the client, the public methods turn each call into a named request or circuit. On the station,
 * process and circuitOpened route those names to the private handlers of the same name.
 * Single-shot operations travel as request/response messages, while scan, timeQuery, bqlQuery and
 * resolve open a circuit and stream serialized alarm records back for the client to read through a
 * cursor or table. Station-side record streams pass through AlarmSecurityCursor, which drops
 * records whose alarm class lacks the required permission for the session. The client caches the
 * station version and uses it to choose between the older and newer resolve protocols.
 */
package com.tridium.alarm.fox;

import com.tridium.alarm.AlarmColumnSpec;
import com.tridium.alarm.AlarmInput;
import com.tridium.alarm.AlarmInputCursor;
import com.tridium.alarm.AlarmOutput;
import com.tridium.alarm.BAlarmInputTable;
import com.tridium.alarm.db.BAlarmDbQueryResult;
import com.tridium.data.BToDataTable;
import com.tridium.data.DataTableDecoder;
import com.tridium.data.DataTableEncoder;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.InvalidCommandException;
import com.tridium.fox.sys.BFoxChannel;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Optional;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmArchive;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.bql.BqlQuery;
import javax.baja.collection.AbstractCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.data.BIDataTable;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;
import javax.baja.util.Version;

/**
 * Fox channel for accessing a station's alarm database.
 */
@NiagaraType
public class BAlarmDbChannel
  extends BFoxChannel
{

  /**
   * Create protected channel used for subclass override.
   */
  protected BAlarmDbChannel(String channelName)
  {
    // Lets a subclass register under another channel name while reusing every request and circuit
    // handler defined here.
    super(channelName);
  }

  /**
   * Create the default "alarmdb" channel.
   */
  public BAlarmDbChannel()
  {
    super("alarmdb");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDbChannel.class);

  /**
   * Get the station's alarm database.
   */
  public BAlarmDatabase getAlarmDb()
  {
    // Looked up once from the alarm service and cached in db; later calls return the cached
    // database without consulting the service again.
    if (db == null)
    {
      BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      this.db = as.getAlarmDb();
    }
    return db;
  }

//////////////////////////////////////////////////////////////////////////
// Dispatch
//////////////////////////////////////////////////////////////////////////

  public FoxResponse process(FoxRequest request) throws Exception
  {
    // Station-side entry point for single-shot requests: each listed command name goes to its
    // private handler, and any other name raises InvalidCommandException.
    String command = request.command;
    if(command == "append")     return append(request);
    if(command == "update")     return update(request);
    if(command == "getRecordCount") return getRecordCount(request);
    if(command == "getRecord")  return getRecord(request);
    if(command == "clearAll")   return clearAllRecords(request);
    if(command == "clearOld")   return clearOldRecords(request);
    if(command == "clear")      return clearRecord(request);
    if(command == "getVersion") return getVersion(request);
    if(command == "getPermissions") return getPermissions(request);
    if(command == "getArchive") return getArchive(request);
    throw new InvalidCommandException(command);
  }

  public void circuitOpened(FoxCircuit circuit) throws Exception
  {
    // Station-side entry point for streamed operations; each of the five circuit handlers closes
    // the circuit in its own finally block, so this method does not close it.
    String command = circuit.command;
    if(command == "resolve")    { resolve(circuit);    return; }
    if(command == "resolve34")  { resolve34(circuit);  return; }
    if(command == "scan")       { scan(circuit);       return; }
    if(command == "timeQuery")  { timeQuery(circuit);  return; }
    if(command == "bqlQuery")   { bqlQuery(circuit);   return; }
    throw new InvalidCommandException(command);
  }

//////////////////////////////////////////////////////////////////////////
// Version
//////////////////////////////////////////////////////////////////////////

  public Version checkVersion()
  {
    // The first call asks the station, and any failure is remembered as Version.ZERO. resolve
    // treats major version 0 like a pre-3.4 station and falls back to the legacy resolve circuit.
    // Once set, the value is never refreshed.
    if(serverVersion==null)
      try { serverVersion = getVersion(); } catch(Exception ex) { serverVersion = Version.ZERO; }
    return serverVersion;
  }

  public Version getVersion()
    throws Exception
  {
    FoxRequest req = makeRequest("getVersion");
    FoxResponse resp = sendSync(req);
    return new Version(resp.getString("version", ""));
  }

  public FoxResponse getVersion(FoxRequest req) throws Exception
  {
    BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    FoxResponse resp = new FoxResponse(req);
    // Reports the vendor version of this channel type's module; the alarm service itself plays no
    // part in the answer.
    resp.add("version", BAlarmDbChannel.TYPE.getVendorVersion().toString());
    return resp;
  }

//////////////////////////////////////////////////////////////////////////
// Permissions
//////////////////////////////////////////////////////////////////////////

  public BPermissions getPermissions()
    throws Exception
  {
    FoxRequest req = makeRequest("getPermissions");
    FoxResponse resp = sendSync(req);
    return BPermissions.make(resp.getString("permissions", ""));
  }

  public FoxResponse getPermissions(FoxRequest req) throws Exception
  {
    FoxResponse resp = new FoxResponse(req);
    // Permissions are computed by the alarm database for the calling session's context and sent as
    // text, which the client side rebuilds with BPermissions.make.
    resp.add("permissions", getAlarmDb().getPermissions(getSessionContext()).toString());
    return resp;
  }

//////////////////////////////////////////////////////////////////////////
// CRUD
//////////////////////////////////////////////////////////////////////////

  public void append(BAlarmRecord rec)
    throws Exception
  {
    FoxRequest req = makeRequest("append");
    // Encoded with FoxAlarmCodec, the same codec the station handler uses to decode the rec field.
    req.add("rec", FoxAlarmCodec.encodeAlarm(rec));
    sendSync(req);
  }

  private FoxResponse append(FoxRequest req)
    throws Exception
  {
    BAlarmRecord alarm = FoxAlarmCodec.decodeAlarm(req.getMessage("rec"));

    BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BUser user=getSessionContext().getUser();
    // The record's alarm class name selects the class whose permissions are checked. An unknown
    // name falls back to the default alarm class, so a record that names a missing class is judged
    // by the default class's permissions.
    BAlarmClass alarmClass = as.lookupAlarmClass(alarm.getAlarmClass());
    if (alarmClass == null)
    {
      alarmClass = as.getDefaultAlarmClass();
    }
    // The operator-write check runs before any database connection is opened.
    user.check(alarmClass, BPermissions.operatorWrite);

    // Opened with a null context, so the check above is this handler's own gate.
    // Try-with-resources closes the connection even if append throws.
    try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      conn.append(alarm);
    }
    return null;
  }

  public void update(BAlarmRecord rec)
    throws Exception
  {
    FoxRequest req = makeRequest("update");
    req.add("rec", FoxAlarmCodec.encodeAlarm(rec));
    sendSync(req);
  }

  private FoxResponse update(FoxRequest req)
    throws Exception
  {
    BAlarmRecord alarm = FoxAlarmCodec.decodeAlarm(req.getMessage("rec"));

    BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BUser user=getSessionContext().getUser();
    // Uses the same class lookup, default-class fallback and operator-write check as the append
    // handler.
    BAlarmClass alarmClass = as.lookupAlarmClass(alarm.getAlarmClass());
    if (alarmClass == null)
    {
      alarmClass = as.getDefaultAlarmClass();
    }
    user.check(alarmClass, BPermissions.operatorWrite);

    try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      conn.update(alarm);
    }
    return null;
  }

  public int getRecordCount()
    throws Exception
  {
    FoxRequest req = makeRequest("getRecordCount");
    FoxResponse resp = sendSync(req);
    return resp.getInt("count");
  }

  private FoxResponse getRecordCount(FoxRequest req)
    throws Exception
  {
    FoxResponse resp = new FoxResponse(req);
    // Counts the database as a whole, with no per-class filtering, so the count can exceed the
    // number of records that scan streams to a restricted user.
    try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      resp.add("count", conn.getRecordCount());
    }
    return resp;
  }

  public BAlarmRecord getRecord(BUuid uuid)
    throws Exception
  {
    FoxRequest req = makeRequest("getRecord");
    // The uuid travels as its string encoding and is decoded again on the station with
    // BUuid.DEFAULT.decodeFromString.
    req.add("uuid", uuid.encodeToString());
    FoxResponse resp = sendSync(req);
    return FoxAlarmCodec.decodeAlarm(resp.getMessage("rec"));
  }

  private FoxResponse getRecord(FoxRequest req)
    throws Exception
  {
    BUser user=getSessionContext().getUser();
    BUuid uuid = (BUuid)BUuid.DEFAULT.decodeFromString(req.getString("uuid"));

    BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BAlarmRecord alarm = null;
    // The record is fetched before the permission check because its alarm class, which the check
    // depends on, is known only from the record itself.
    try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      alarm = conn.getRecord(uuid);
    }
    // An unknown uuid ends the request with an AlarmException that names the uuid.
    if (alarm == null)
      throw new AlarmException("Alarm " + uuid + " not found.");

    BAlarmClass alarmClass = as.lookupAlarmClass(alarm.getAlarmClass());
    if (alarmClass == null)
    {
      alarmClass = as.getDefaultAlarmClass();
    }
    // Reading a single record requires operator read on its alarm class, the same permission the
    // streaming handlers filter on.
    user.check(alarmClass, BPermissions.operatorRead);

    FoxResponse resp = new FoxResponse(req);
    resp.add("rec", FoxAlarmCodec.encodeAlarm(alarm));
    return resp;
  }
  
  public Optional<BAlarmArchive> getArchive() throws Exception
  {
    // Stations that report a version below VER_4_11 get Optional.empty without a round trip; for
    // example, a remote version of 4.10 compares below 4.11.
    if (getConnection().getRemoteVersion().compareTo(VER_4_11) >= 0)
    {
      FoxResponse resp = sendSync(makeRequest("getArchive"));
      if (resp.getBoolean("hasArchive"))
      {
        // The archive handed back is a BFoxAlarmArchive built on this channel's Fox session.
        return Optional.of(new BFoxAlarmArchive(getFoxSession()));
      }
    }
    return Optional.empty();
  }
  

  /**
   * Remote getArchive() handler.
  **/
  private FoxResponse getArchive(FoxRequest req) throws Exception
  {
    FoxResponse resp = new FoxResponse(req);
    BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    Optional<BAlarmArchive> hasArchive = as.getAlarmArchive();
    // hasArchive is true only when the station has an archive and the session holds operator read
    // on it; otherwise the client sees no archive at all.
    resp.add("hasArchive", hasArchive.isPresent() && hasArchive.get().getPermissions(getSessionContext()).hasOperatorRead());
    return resp;
  }

  public void clearAllRecords()
    throws Exception
  {
    // Sent with sendAsync, so the call returns without waiting for the station's handler to run.
    sendAsync(makeRequest("clearAll"));
  }

  private FoxResponse clearAllRecords(FoxRequest req)
    throws Exception
  {
    try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      // Unlike append and update, this handler performs no alarm-class check; the session context
      // is passed through to clearAllRecords.
      conn.clearAllRecords(getSessionContext());
    }
    return null;
  }

  public void clearOldRecords(BAbsTime before)
    throws Exception
  {
    FoxRequest req = makeRequest("clearOld");
    // The cutoff crosses the wire as epoch milliseconds and is rebuilt into a BAbsTime by the
    // station handler.
    req.add("before", before.getMillis());
    sendAsync(req);
  }

  private FoxResponse clearOldRecords(FoxRequest req)
    throws Exception
  {
    BAbsTime t = BAbsTime.make(req.getTime("before"));
    try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      conn.clearOldRecords(t,getSessionContext());
    }
    return null;
  }


  public void clearRecord(BUuid uuid)
    throws Exception
  {
    FoxRequest req = makeRequest("clear");
    req.add("uuid", uuid.encodeToString());
    sendAsync(req);
  }

  private FoxResponse clearRecord(FoxRequest req)
    throws Exception
  {
    // Decodes the same string encoding that clearRecord(BUuid) sends, then passes the session
    // context on to the connection.
    BUuid uuid = (BUuid)BUuid.DEFAULT.decodeFromString(req.getString("uuid"));
    try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      conn.clearRecord(uuid,getSessionContext());
    }
    return null;
  }

//////////////////////////////////////////////////////////////////////////
// Operations
//////////////////////////////////////////////////////////////////////////

  public Cursor<BAlarmRecord> scan()
    throws Exception
  {
    // Opening the scan circuit is the whole request: no query message is written, and the returned
    // cursor decodes records from the circuit stream as the station writes them.
    FoxCircuit circuit = openCircuit("scan");
    AlarmInput alarmIn = new AlarmInput(new DataInputStream(circuit.getInputStream()));
    return new AlarmInputCursor(alarmIn,null);
  }

  private void scan(FoxCircuit circuit)
    throws Exception
  {
    // The try/finally closes the circuit even when the database or a write fails part way through
    // the stream.
    try
    {
      BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
      {
        // The raw scan cursor is wrapped so that only records whose alarm class grants the session
        // operator read are written.
        try(Cursor<BAlarmRecord> result = new AlarmSecurityCursor(conn.scan(),as,BPermissions.operatorRead,getSessionContext()))
        {
          DataOutputStream dOut = new DataOutputStream(circuit.getOutputStream());
          AlarmOutput out = new AlarmOutput(null, dOut);
          while (result.next())
          {
            out.write(result.get());
          }
          // Output is flushed and closed once the filtered cursor is exhausted; the circuit itself
          // is closed in the finally block.
          out.flush();
          out.close();
        }
      }
    }
    finally
    {
      circuit.close();
    }
  }


  public Cursor<BAlarmRecord> timeQuery(BAbsTime startTime, BAbsTime endTime)
    throws Exception
  {
    FoxCircuit circuit = openCircuit("timeQuery");
    FoxMessage query = new FoxMessage();
    // A missing or null bound is left out of the message entirely. For example, a start time of
    // 1000 ms with a null end time sends only startTime, and the station then queries with an open
    // end.
    if (startTime != null && !startTime.isNull())
    {
      query.add("startTime", startTime.getMillis());
    }
    if (endTime != null && !endTime.isNull())
    {
      query.add("endTime", endTime.getMillis());
    }
    // The query message must be written and flushed before reading, because the station handler
    // reads this message before it writes any records.
    circuit.writeMessage(query);
    circuit.flush();

    AlarmInput alarmIn = new AlarmInput(new DataInputStream(circuit.getInputStream()));
    return new AlarmInputCursor(alarmIn, null);
  }

  private void timeQuery(FoxCircuit circuit) throws Exception
  {
    try
    {
      BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      FoxMessage query = circuit.readMessage();
      BAbsTime startTime = null;
      BAbsTime endTime = null;
      // -1 is the default that getTime returns when a field is absent; the bound then stays null.
      long millis = query.getTime("startTime", -1);
      if (millis != -1)
      {
        startTime = BAbsTime.make(millis);
      }
      millis = query.getTime("endTime", -1);
      if (millis != -1)
      {
        endTime = BAbsTime.make(millis);
      }

      try(AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
      {
        try(Cursor<BAlarmRecord> cursor = conn.timeQuery(startTime, endTime))
        {
          // Filters the time-range cursor by operator read exactly as scan does; the nested
          // resources close in reverse order: filter, inner cursor, then connection.
          try(Cursor<BAlarmRecord> result = new AlarmSecurityCursor(cursor, as, BPermissions.operatorRead, getSessionContext()))
          {
            DataOutputStream dOut = new DataOutputStream(circuit.getOutputStream());
            AlarmOutput out = new AlarmOutput(null, dOut);
            while (result.next())
            {
              out.write(result.get());
            }
            out.flush();
            out.close();
          }
        }
      }
    }
    finally
    {
      circuit.close();
    }
  }

  public Cursor<BAlarmRecord> bqlQuery(BqlQuery bql) throws Exception
  {
    // Calls getVersion on every query rather than the cached checkVersion, so each BQL query costs
    // an extra round trip. Stations below 3.4.23 are refused before any circuit opens; 3.4.22, for
    // example, throws AlarmException.
    Version stationVer = getVersion();
    if(stationVer.compareTo(new Version("3.4.23")) < 0)
    {
      throw new AlarmException("Incompatible Version: " + stationVer + " < 3.4.23");
    }

    FoxCircuit circuit = openCircuit("bqlQuery");
    FoxMessage query = new FoxMessage();
    // When bql is null no body is sent, and the station reads the empty-string default for it.
    if (bql != null)
    {
      query.add("bql", bql.getBody());
    }
    circuit.writeMessage(query);
    circuit.flush();

    AlarmInput alarmIn = new AlarmInput(new DataInputStream(circuit.getInputStream()));
    return new AlarmInputCursor(alarmIn, null);
  }

  private void bqlQuery(FoxCircuit circuit) throws Exception
  {
    try
    {
      BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      FoxMessage query = circuit.readMessage();
      BqlQuery bql = BqlQuery.make(query.getString("bql", ""));

      // The database's BQL result is cast to BAlarmDbQueryResult to obtain its record cursor; any
      // other result class raises ClassCastException before streaming begins.
      try(Cursor<BAlarmRecord> result = new AlarmSecurityCursor(((BAlarmDbQueryResult)getAlarmDb().bqlQuery(null, bql)).cursor(),as, BPermissions.operatorRead, getSessionContext()))
      {
        DataOutputStream dOut = new DataOutputStream(circuit.getOutputStream());
        AlarmOutput out = new AlarmOutput(null, dOut);
        while (result.next())
        {
          out.write(result.get());
        }
        out.flush();
        out.close();
      }
    }
    finally
    {
      circuit.close();
    }
  }

//////////////////////////////////////////////////////////////////////////
// Resolve
//////////////////////////////////////////////////////////////////////////

  public BObject resolve(BOrd ord)
    throws Exception
  {
    // Picks the protocol from the station version. For example, 3.3 uses the legacy resolve, 3.4
    // and any 4.x use resolve34, and a failed version check (Version.ZERO) uses legacy.
    boolean useResolve34;
    Version serverVersion = checkVersion();
    if (serverVersion.major() == 3)
    {
      useResolve34 = (serverVersion.minor() >= 4);
    }
    else if (serverVersion.major() >= 4)
    {
      useResolve34 = true;
    }
    else
    {
      useResolve34 = false;
    }

    if (useResolve34)
    {
      // The ord is made relative to the session so the station can resolve it against its own
      // namespace.
      ord = ord.relativizeToSession();
      FoxCircuit circuit = openCircuit("resolve34");
      FoxMessage query = new FoxMessage();
      query.add("ord", ord.toString());
      circuit.writeMessage(query);
      circuit.flush();
      // resolve34 always answers with a response message before any data, and its resultType
      // decides how the remaining stream is read.
      FoxMessage resp = circuit.readMessage();
      String resultType = resp.getString("resultType", null);
      if (resultType.equals("records"))
      {
        DataInputStream in = new DataInputStream(circuit.getInputStream());
        // A column-spec header precedes the records, in the order writeColumns produces it on the
        // station.
        AlarmColumnSpec[] projection = readColumns(in);
        AlarmInput alarmIn = new AlarmInput(in);

        return new BAlarmInputTable(projection, alarmIn);
      }
      else if (resultType.equals("table"))
      {
        BIDataTable result = DataTableDecoder.decode(new DataInputStream(circuit.getInputStream()));
        // The table form is decoded completely, so the circuit is closed here. The records form
        // leaves the stream open for the returned BAlarmInputTable to read.
        circuit.close();
        return (BObject)result;
      }
      else
      {
        throw new UnsupportedOperationException("Unsupported result type: " + resultType);
      }

    }
    else
    {
      ord = ord.relativizeToSession();
      // The legacy protocol sends no response message and no column header, so the table is built
      // with a null projection.
      FoxCircuit circuit = openCircuit("resolve");
      FoxMessage query = new FoxMessage();
      query.add("ord", ord.toString());
      circuit.writeMessage(query);
      circuit.flush();

      DataInputStream in = new DataInputStream(circuit.getInputStream());
      AlarmInput alarmIn = new AlarmInput(in);

      return new BAlarmInputTable(null,alarmIn);
    }
  }

  private void resolve(FoxCircuit circuit) throws Exception
  {
    BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    try
    {
      FoxMessage query = circuit.readMessage();
      BOrd ord = BOrd.make(query.getString("ord"));

      // The ord is resolved with this channel as its base, and any result that is not a BITable is
      // rejected below.
      BObject result = ord.resolve(this).get();
      DataOutputStream dOut = new DataOutputStream(circuit.getOutputStream());

      if( !(result instanceof  BITable))
      {
        throw new IllegalStateException("Unsupported result type: " + result.getClass().getName());
      }

      BITable<BAlarmRecord> table = (BITable) result;
      // The AlarmOutput is given the table, and each record it writes has already passed the
      // operator-read filter.
      AlarmOutput out = new AlarmOutput(table, dOut);
      try(Cursor<BAlarmRecord> c = new AlarmSecurityCursor(table.cursor(),as,BPermissions.operatorRead,getSessionContext()))
      {
        while (c.next()) out.write(c.get());
      }
      out.flush();
      out.close();
    }
    finally
    {
      circuit.close();
    }
  }

  private void resolve34(FoxCircuit circuit)
    throws Exception
  {
    BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    try
    {
      FoxMessage query = circuit.readMessage();
      FoxMessage resp = new FoxMessage("resp");
      BOrd ord = BOrd.make(query.getString("ord"));
      BObject result = ord.resolve(this).get();
      // resolved is set before the result type is checked; if the result turns out to be
      // unsupported, the exception leaves resp unsent.
      resp.add("resolved", true);
      DataOutputStream dOut = new DataOutputStream(circuit.getOutputStream());

      if (result instanceof BITable)
      {
        BITable<BAlarmRecord> table = (BITable)result;
        ColumnList columns = table.getColumns();
        /*
         * Iterate through the columns in the provided data table to ensure each
         * column can be mapped to an alarm record property. If each column can
         * be mapped, send the table to the client as a sequence of serialized alarm
         * records. If each column can't be mapped, convert the data table to a
         * generic data table containing only the columns that were present in the
         * original data table and send that the client.
         */

        boolean sendRecords = true;
        // A throwaway record with a fresh uuid serves only to test whether each column name is an
        // alarm record property. A single column without a matching property switches the whole
        // reply to the generic table form.
        BAlarmRecord proto = new BAlarmRecord(BUuid.make());
        for (int i = 0; i < columns.size(); i++)
        {
          Column col = columns.get(i);
          if (proto.getProperty(col.getName()) == null)
          {
            sendRecords = false;
            break;
          }
        }
        if (sendRecords)
        {
          // The write order is the response message, then the column count and specs, then the
          // filtered records; the client's resolve reads them in the same order.
          resp.add("resultType", "records");
          circuit.writeMessage(resp);
          circuit.flush();

          writeColumns(table,dOut,getSessionContext());
          AlarmOutput out = new AlarmOutput(table, dOut);
          try(Cursor<BAlarmRecord> c = new AlarmSecurityCursor(table.cursor(),as,BPermissions.operatorRead,getSessionContext()))
          {
            while (c.next()) out.write(c.get());
          }
          out.flush();
          out.close();
        }
        else
        {
          resp.add("resultType", "table");
          circuit.writeMessage(resp);
          circuit.flush();

          DataOutputStream out = new DataOutputStream(circuit.getOutputStream());
          // The whole result is converted with BToDataTable and encoded for the session context,
          // and the client decodes it with DataTableDecoder.
          DataTableEncoder.encode(BToDataTable.toDataTable((BITable)result),out,getSessionContext());
          out.flush();
          out.close();
        }
      }
      else
      {
        throw new IllegalStateException("Unsupported result type: " + result.getClass().getName());
      }
    }
    finally
    {
      circuit.close();
    }
  }

  private AlarmColumnSpec[] readColumns(DataInput in)
    throws Exception
  {
    // Reads an int count followed by that many specs; this must mirror writeColumns exactly or
    // every record after the header would be misread.
    int count = in.readInt();
    AlarmColumnSpec[] specs = new AlarmColumnSpec[count];
    for(int i=0; i<specs.length; ++i)
      specs[i] = AlarmColumnSpec.read(in);
    return specs;
  }

  private void writeColumns(BITable<BAlarmRecord> table, DataOutput out, Context cx)
    throws Exception
  {
    ColumnList columns = table.getColumns();
    // Writes the column count first, then one AlarmColumnSpec per column in table order.
    out.writeInt(columns.size());
    for(int i=0; i<columns.size(); ++i)
    {
      Column c = (Column)columns.get(i);
      // The display name is resolved in the station-side context before it is sent, so the client
      // receives text that is already localized.
      new AlarmColumnSpec(c.getName(), c.getDisplayName(cx), c.getFacets()).write(out);
    }
  }


//////////////////////////////////////////////////////////////////////////
// Security Filter Cursor
//////////////////////////////////////////////////////////////////////////

  private class AlarmSecurityCursor
      extends AbstractCursor<BAlarmRecord>
  {

    /**
     * Wraps another record cursor and passes on only records whose alarm class grants the required
     * permissions. A null context means a null user, and then every record passes.
     */
    public AlarmSecurityCursor(Cursor<BAlarmRecord> inner, BAlarmService service, BPermissions required, Context context)
    {
      this.inner = inner;
      this.service = service;
      this.required = required;
      this.context = context;
      if (context != null)
        this.user = context.getUser();
      else
        this.user = null;
    }
    
    @Override
    public Context getContext()
    {
      return context;
    }

    protected BAlarmRecord doGet()
    {
      return rec;
    }

    protected boolean advanceCursor()
    {
      // Pulls inner records until one passes. For example, if the first two inner records belong
      // to a class lacking the permission and the third qualifies, one call consumes three records
      // and exposes the third. When the inner cursor runs out, the call returns false.
      while (inner.next())
      {
        rec = inner.get();
        if(user == null) return true;
        BAlarmClass alarmClass = service.lookupAlarmClass(rec.getAlarmClass());
        if (alarmClass == null)
        {
          alarmClass = service.getDefaultAlarmClass();
        }
        // Alarm-class lookup falls back to the default class, matching the single-record handlers.
        BPermissions cp = getClassPermissions(user, alarmClass);
        if (cp.has(required))
        {
          return true;
        }
      }
      return false;
    }

    /**
     * Drains the inner cursor and reports no match, so a caller that asks for components sees an
     * exhausted cursor.
     */
    public boolean nextComponent()
    {
      while (inner.next());
      return false;
    }

    /**
     * Only requests for BAlarmRecord or a supertype of it advance normally; any other class drains
     * the inner cursor and returns false.
     */
    public boolean next(Class<Object> cls)
    {
      if (BAlarmRecord.class.isAssignableFrom(cls))
      {
        return next();
      }
      while (inner.next());
      return false;
    }

    private BPermissions getClassPermissions(BUser user, BAlarmClass ac)
    {
      // Permissions are cached per alarm class handle, so each distinct class costs one
      // getPermissionsFor call for the life of this cursor.
      BPermissions p = classPermissions.get(ac.getHandle());
      if (p == null)
      {
        p = BAlarmDbChannel.this.getPermissionsFor(ac);
        classPermissions.put(ac.getHandle(), p);
      }
      return p;
    }

    private BAlarmService service;
    private BUser user;
    private Context context;
    private BPermissions required;
    private Cursor<BAlarmRecord> inner;
    private BAlarmRecord rec;
    /**
     * Per-cursor cache keyed by alarm class handle; it is discarded with the cursor, so permission
     * changes take effect on the next query.
     */
    private HashMap<Object, BPermissions> classPermissions = new HashMap<>();
  }


/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////
  public static final Version VER_4_11 = new Version("4.11");
  /**
   * Station-side cache filled by getAlarmDb on first use.
   */
  private BAlarmDatabase db;

  /**
   * Client-side cache of the station version filled by checkVersion; null until the first call.
   */
  private Version serverVersion;
}
