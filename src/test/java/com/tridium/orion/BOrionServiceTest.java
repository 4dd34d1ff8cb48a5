/*
 * Exercises the orion object database service in a station built by BTestApp over a database named
 * Db. The tests boot the station and open sessions to insert, read, update and select BTestRecord
 * rows. They resolve stored objects through orion ords, read back audit rows, watch the cursor
 * manager's peak count and parse ord bodies with OrionQuery. The field st holds each test's
 * station so the After method can stop it even when an assertion fails.
 */
package com.tridium.orion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.orion.priv.audit.BOrionAudit;
import com.tridium.orion.priv.audit.BOrionAuditType;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.sys.station.Station;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.baja.naming.BOrd;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;

import org.junit.After;
import org.junit.Test;

public class BOrionServiceTest
{
  /**
   * JUnit makes a new instance for each test, so st is null in the parsing test, which starts no
   * station.
   */
  @After
  public void stop() { if (st != null) st.stop(); }

  /** The service boots the app's database: its table is made and the app told orion is ready; a save checkpoints it. */
  @Test
  public void serviceStartsOverDatabase() throws Exception
  {
    st = BTestApp.station("Db");
    st.start();
    BOrionService service = BOrionService.getService();
    assertTrue(service.isOrionReady());
    // The app's fault cause is the assertion message, so a failed boot shows why the app is not
    // ok.
    assertTrue(((BTestApp)st.getServices().get("TestApp")).getFaultCause(), ((BTestApp)st.getServices().get("TestApp")).getStatus().isOk());
    assertEquals(1, service.getOrionDatabases().length);
    try (OrionSession s = service.getOrionDatabase("Db").createSession(null))
    {
      // The record table exists and starts empty. try-with-resources closes the session.
      assertEquals(0, s.count(BTestRecord.ORION_TYPE));
    }

    List<String> log = new ArrayList<>();
    Handler h = new Handler()
    {
      public void publish(LogRecord r) { log.add(r.getMessage()); }
      public void flush() {}
      public void close() {}
    };
    // The handler captures only messages logged while the save runs. It is removed before the
    // assertion so it does not collect messages in later tests.
    BOrionService.log.addHandler(h);
    File bog = File.createTempFile("config", ".bog");
    Station.save(st, bog);
    BOrionService.log.removeHandler(h);
    bog.delete();
    assertTrue(log.toString(), log.contains("end checkpoint on Db (rdb:Rdbms)"));
  }

  /** Records stored through a session are read back through orion: ords, whole or by property. */
  @Test
  public void storedObjectsResolveThroughOrionScheme() throws Exception
  {
    st = BTestApp.station("Db");
    st.start();
    BOrionDatabase db = BOrionService.getService().getOrionDatabase("Db");
    try (OrionSession s = db.createSession(null))
    {
      s.insert(new BTestRecord("first"));
      // The ids asserted below show the inserts take ids 1 and 2 in this order. The semicolon
      // checks that a stored value containing the ord's parameter separator still reads back
      // whole.
      s.insert(new BTestRecord("second; with a semicolon"));
    }

    // The key:id=2 segment selects the record by its id. Adding /name resolves to that property's
    // value as a BString.
    BTestRecord r = (BTestRecord)BOrd.make("orion://Db/orion/TestRecord/key:id=2").get();
    assertEquals("second; with a semicolon", r.getString(BTestRecord.name));
    assertEquals(BString.make("first"), BOrd.make("orion://Db/orion/TestRecord/key:id=1/name").get());
    // The ord built for the record in its space equals the ord that resolved it.
    assertEquals(BOrionScheme.getOrdInSpace(r), BOrd.make("orion://Db/orion/TestRecord/key:id=2"));
    assertEquals(db, BOrd.make("orion://Db").get());
    try
    {
      // No record has id 3, so resolving must throw UnresolvedException. fail() catches a silent
      // return.
      BOrd.make("orion://Db/orion/TestRecord/key:id=3").get();
      fail();
    }
    catch (UnresolvedException expected) {}
  }

  /** With database audit, a user's insert and change of a record read back each write an audit record. */
  @Test
  public void auditRecordsCreatedAndModified() throws Exception
  {
    st = BTestApp.station("Db");
    BOrionService service = (BOrionService)st.getServices().get("OrionService");
    // The audit mode is set before start, on the service taken from the unstarted station.
    service.setAuditMode(BAuditMode.databaseRecord);
    st.start();
    try (OrionSession s = service.getOrionDatabase("Db").createSession(BTestApp.admin()))
    {
      s.insert(new BTestRecord("a"));
      // Reads by id 1, the only record inserted.
      BTestRecord r = (BTestRecord)s.read(BTestRecord.ORION_TYPE, new com.tridium.orion.sql.PropertyValue(BTestRecord.id, javax.baja.sys.BInteger.make(1)));
      r.setString(BTestRecord.name, "b", null);
      s.update(r);
      // The second update changes nothing. The test expects exactly two BTestRecord audit rows, so
      // an unchanged update adds none.
      s.update(r);

      OrionCursor c = s.select(BSqlQuery.make(BOrionAudit.ORION_TYPE));
      List<BOrionAudit> audits = new ArrayList<>();
      while (c.next())
      {
        BOrionAudit a = (BOrionAudit)c.get();
        // The audit table can hold rows for other types, so only rows for BTestRecord's type spec
        // are kept.
        if (a.getObjectTypeSpec().equals(BTestRecord.TYPE.getTypeSpec())) audits.add(a);
      }
      assertEquals(2, audits.size());
      assertEquals("admin", audits.get(0).getUserName());
      assertEquals(BOrionAuditType.created, audits.get(0).getAuditType());
      assertEquals(BOrionAuditType.modified, audits.get(1).getAuditType());
      // The modified row carries the slot name, old value and new value, which join to "name a b".
      assertEquals("name a b", audits.get(1).getSlotName() + " " + audits.get(1).getOldValue() + " " + audits.get(1).getNewValue());
      // No record still has the name a, so the update reached the table.
      assertNull(s.read(BTestRecord.ORION_TYPE, new com.tridium.orion.sql.PropertyValue(BTestRecord.name, BString.make("a"))));
    }
  }

  /** Cursor tracking turned on (as the spy page does) after the manager loaded with it off sees its cursors close. */
  @Test
  public void cursorsTrackedAfterTrackingIsTurnedOnAreSeenClosed() throws Exception
  {
    st = BTestApp.station("Db");
    st.start();
    java.util.logging.Logger log = java.util.logging.Logger.getLogger("orion.cursorManager");
    try (OrionSession s = BOrionService.getService().getOrionDatabase("Db").createSession(null))
    {
      // the cursor manager loads with tracking off
      s.select(BTestRecord.ORION_TYPE).close();
      log.setLevel(java.util.logging.Level.FINE);
      OrionCursor c = s.select(BTestRecord.ORION_TYPE);
      // The peak is read while c is the only open cursor.
      long peak = com.tridium.orion.priv.util.OrionCursorManager.getPeakActiveCount();
      c.close();
      // the first cursor is closed, so the second one alone open is no new peak
      s.select(BTestRecord.ORION_TYPE).close();
      // An unchanged peak shows that c's close was counted even though tracking came on after the
      // manager loaded. If it were not counted, the next cursor would raise the peak.
      assertEquals(peak, com.tridium.orion.priv.util.OrionCursorManager.getPeakActiveCount());
    }
    finally
    {
      // Passing null makes the logger take its level from its parent again.
      log.setLevel(null);
    }
  }

  /** Orion ord bodies: the database, module, type and the path's parameters; malformed ones are refused. */
  @Test
  public void orionQueryParsing()
  {
    // The repeated parameter a gives its last value, 2. The path has two segments, key and prop.
    OrionQuery q = new OrionQuery("//db/mod/Type/key:a=1;b=x;a=2/prop");
    assertEquals("db mod Type 2 key 2 x prop", q.getDatabaseName() + " " + q.getModuleName() + " " + q.getTypeName() + " "
      + q.getPathLength() + " " + q.getPathName(0) + " " + q.getParam(0, "a") + " " + q.getParam(0, "b") + " " + q.getPathName(1));
    // An empty body is the space and "//" is the root. A body without the leading // has no
    // database name.
    assertTrue(new OrionQuery("").isSpace());
    assertTrue(new OrionQuery("//").isRoot());
    assertNull(new OrionQuery("/mod").getDatabaseName());
    // Each of these must throw SyntaxException: a body without a leading slash, an empty segment,
    // a colon with nothing after it, a parameter without =, and a trailing semicolon.
    for (String bad : new String[] { "mod/type", "/a//b", "/a/b/c:", "/a/b/c:x", "/a/b/c:x=1;" })
    {
      try
      {
        new OrionQuery(bad);
        fail(bad);
      }
      catch (SyntaxException expected) {}
    }
  }

  private BStation st;
}
