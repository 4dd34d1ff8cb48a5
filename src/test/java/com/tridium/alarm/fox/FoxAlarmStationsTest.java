package com.tridium.alarm.fox;

import static org.junit.Assert.*;

import com.tridium.alarm.BStationRecipient;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.bql.BqlQuery;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Two stations of the process: "sup" reaches the alarm database of "remote" over a fox session to remote's fox port. */
public class FoxAlarmStationsTest
{
  /**
   * Each test gets a fresh folder that serves as both stations' home, so files left by one test
   * never reach the next.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
    throws Exception
  {
    // These must be set before either station is created or started, because station startup reads
    // them.
    System.setProperty("station.home", home.getRoot().getPath());
    System.setProperty("baja.userHome", home.getRoot().getPath());
    new BComponentSpace("remote", remote);
    // Port 0 makes the OS pick a free port. The socket is closed at once so remote's fox service
    // can bind the port.
    try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
    fox.getFoxPort().setPublicServerPort(port);
    remote.getServices().add("FoxService", fox);
    // These credentials are used both by the fox session below and by the network station's client
    // connection. Records are therefore acked and read as "operator".
    operator = com.tridium.nd.NdStation.superUser(remote, "operator");
    remote.getServices().add("AlarmService", alarms);
    // Remote starts while it is the current station. Sup then takes that role, so route() has to
    // switch the thread station back to remote.
    Sys.setStation(remote);
    remote.start();
    new BComponentSpace("sup", sup);
    Sys.setStation(sup);
    sup.start();
    // The session connects to remote's fox port from within the process. Every fox alarm database
    // in the tests is built on it.
    session = BFoxSession.make("remote", null, port, false);
    session.getConnection().setCredentials(operator);
  }

  @After
  public void stop()
  {
    // Sup is stopped before remote, and the current station is cleared so the next test's setup
    // starts from none.
    sup.stop();
    remote.stop();
    Sys.setStation(null);
  }

  /** Records are read, acked, queried and cleared through the fox alarm database, as the session's user. */
  @Test
  public void recordsReadAckedQueriedAndClearedOverFox()
    throws Exception
  {
    // Routing may store a record only after routeAlarm returns, so each test waits for the count
    // before reading.
    BUuid a = route(), b = route();
    await(2);
    AlarmDbConnection conn = new BFoxAlarmDatabase(session).getDbConnection(null);
    BAlarmRecord rec = conn.getRecord(a);
    rec.ackAlarm("operator");
    rec.setAckState(BAckState.acked);
    conn.update(rec);
    assertEquals(BAckState.acked, conn.getRecord(a).getAckState());
    // All three read paths must see both records, including the acked one.
    assertEquals(2, count(conn.scan()));
    assertEquals(2, count(conn.timeQuery(null, null)));
    assertEquals(2, count(((FoxAlarmDbConnection)conn).doBqlQuery(BqlQuery.make("select *"))));
    // Only b is cleared, so the remaining record is the acked a.
    conn.clearRecord(b, null);
    assertEquals(1, conn.getRecordCount());
  }

  /** BQL alarm ords reach the other station through its fox session and through an ip|fox ord. */
  @Test
  public void alarmOrdsThroughFoxSessionAndFoxOrd()
    throws Exception
  {
    String uuid = route().toString();
    await(1);
    // Resolved against the existing session, the ord runs the BQL query in remote's alarm
    // database. The listed uuids come out as "[uuid]".
    assertEquals("[" + uuid + "]", uuids(BOrd.make("alarm:|bql:select *").get(session)));
    // The ip|fox ord reaches remote by host and fox port instead, without the test's session.
    assertEquals("[" + uuid + "]", uuids(BOrd.make("ip:127.0.0.1|fox:" + port + "|alarm:|bql:select *").get()));
  }

  /** Over fox, openAlarms gives only the open records, and a named-column query of it answers its rows. */
  @Test
  public void openAlarmsAndNamedColumnsOverFox()
    throws Exception
  {
    // Only this record is acked, so openAlarms must give the other two of the three.
    BUuid closed = route();
    route();
    route();
    await(3);
    AlarmDbConnection conn = new BFoxAlarmDatabase(session).getDbConnection(null);
    BAlarmRecord rec = conn.getRecord(closed);
    rec.setAckState(BAckState.acked);
    conn.update(rec);
    assertEquals(2, count(((FoxAlarmDbConnection)conn).doBqlQuery(BqlQuery.make("select * from openAlarms"))));
    // The query names columns, so its rows are only counted and never cast to alarm records.
    BITable<?> rows = (BITable<?>)BOrd.make("ip:127.0.0.1|fox:" + port + "|alarm:|bql:select alarmClass, source from openAlarms").get();
    int n = 0;
    try (TableCursor<?> c = rows.cursor()) { while (c.next()) n++; }
    assertEquals(2, n);
  }

  /** A station recipient naming a network station routes its alarm into that station's alarm service. */
  @Test
  public void stationRecipientRoutesIntoTheOtherStation()
    throws Exception
  {
    // The network station's name "remote" is the name the recipient gives below.
    BNiagaraNetwork net = new BNiagaraNetwork();
    BNiagaraStation station = new BNiagaraStation();
    net.add("remote", station);
    sup.getServices().add("NiagaraNetwork", net);
    // The client connection uses remote's fox port and the same operator credentials as the
    // session.
    station.getClientConnection().setPort(port);
    station.getClientConnection().setCredentials(operator);
    BStationRecipient recipient = new BStationRecipient();
    recipient.setRemoteStation("remote");
    sup.add("toRemote", recipient);
    BAlarmRecord alarm = new BAlarmRecord();
    recipient.handleAlarm(alarm);
    await(1);
    // The record is looked up in remote's own alarm database by the uuid of the alarm handed to
    // sup's recipient.
    try (AlarmDbConnection c = alarms.getAlarmDb().getDbConnection(null)) { assertNotNull(c.getRecord(alarm.getUuid())); }
  }

  /**
   * Routes a new record into remote's alarm service on remote's thread station. The previous
   * thread station is restored even if routing throws.
   */
  private BUuid route()
  {
    BAlarmRecord r = new BAlarmRecord();
    BStation was = Sys.setThreadStation(remote);
    try { alarms.routeAlarm(r); }
    finally { Sys.setThreadStation(was); }
    return r.getUuid();
  }

  /**
   * Polls remote's alarm database every 20 ms until it holds at least the given number of records.
   * Fails after 30 s.
   */
  private void await(int records)
    throws Exception
  {
    for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(20))
    {
      // A new connection is opened and closed on each poll. A count above the target also ends the
      // wait.
      try (AlarmDbConnection c = alarms.getAlarmDb().getDbConnection(null)) { if (c.getRecordCount() >= records) return; }
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + records + " alarms");
    }
  }

  /**
   * Drains the cursor without closing it.
   */
  private static int count(Cursor<BAlarmRecord> c)
  {
    int n = 0;
    while (c.next()) n++;
    return n;
  }

  /**
   * Every row must be an alarm record, or the cast throws.
   */
  private static String uuids(Object table)
  {
    List<String> list = new ArrayList<>();
    try (TableCursor<?> c = ((BITable<?>)table).cursor()) { while (c.next()) list.add(((BAlarmRecord)c.get()).getUuid().toString()); }
    return list.toString();
  }

  private BUsernameAndPassword operator;
  /**
   * JUnit builds a new test instance per test method, so every test gets new stations and
   * services.
   */
  private final BStation remote = new BStation();
  private final BStation sup = new BStation();
  private final BFoxService fox = new BFoxService();
  private final BAlarmService alarms = new BAlarmService();
  private int port;
  private BFoxSession session;
}
