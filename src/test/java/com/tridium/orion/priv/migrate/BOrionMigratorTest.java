package com.tridium.orion.priv.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider;
import com.tridium.orion.BAuditMode;
import com.tridium.orion.BOrionService;
import com.tridium.orion.BTestApp;
import com.tridium.orion.BTestRecord;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.audit.BOrionAudit;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.alarm.AlarmArchiveStationTest;
import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.naming.BOrd;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BOrionMigratorTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /**
   * The station start sets these system properties; clearing them keeps one test's paths out of
   * the next test.
   */
  @After
  public void stop()
  {
    st.stop();
    System.clearProperty("station.home");
    System.clearProperty("baja.userHome");
  }

  /** The migrator of station/config.bog moves the station's Orion app, the alarm archive, to its database. */
  @Test
  public void stationMigratorMovesTheAlarmArchive() throws Exception
  {
    st = AlarmArchiveStationTest.startStationPart(home.getRoot(), new String[] { "AlarmService", "OrionService", "OrionMigrator" },
      "AlarmArchiveDb", "OrionDb");
    BAlarmService alarms = (BAlarmService)st.getServices().get("AlarmService");
    BAlarmRecord rec = new BAlarmRecord();
    rec.setAlarmClass("hvac");
    try (AlarmDbConnection c = alarms.getAlarmArchive().get().getDbConnection(null))
    {
      // One alarm is appended, so exactly one alarm record must be counted after migration.
      c.append(rec);
    }
    BOrionMigrator m = (BOrionMigrator)st.getServices().get("OrionMigrator");
    assertTrue(m.getFaultCause(), m.getStatus().isOk());
    m.doMigrate(null);
    assertEquals("orionMigrator.success", m.getResult());
    // After migration, the archive provider must point at the new database.
    assertEquals(BOrd.make("station:|slot:/OrionDb"), ((BOrionArchiveAlarmProvider)alarms.get("OrionArchive")).getRdbOrd());
    try (OrionSession s = m.getOrionDatabase().createSession(null))
    {
      assertEquals(1, s.count(BOrionAlarmRecord.ORION_TYPE));
    }
  }

  /** The app's records and the audit log are copied to the new database, and the app is pointed at it. */
  @Test
  public void migratesDataAndAuditLog() throws Exception
  {
    BOrionMigrator m = start(0);
    m.doMigrate(null);
    assertEquals("orionMigrator.success", m.getResult());
    assertEquals(BOrd.make("station:|slot:/New"), ((BTestApp)st.getServices().get("TestApp")).getDbOrd());
    try (OrionSession s = service.getOrionDatabase("New").createSession(null))
    {
      assertEquals(2, s.count(BTestRecord.ORION_TYPE));
      assertEquals("two", s.read(BTestRecord.ORION_TYPE, new PropertyValue(BTestRecord.id, BInteger.make(2))).get(BTestRecord.name).toString());
      // Audits are copied exactly: the new database holds the old count, and migrating adds none
      // of its own.
      assertEquals(oldAudits, s.count(BOrionAudit.ORION_TYPE));
      // Records moved counts the two test records plus every copied audit.
      assertEquals(2 + oldAudits, m.getRecordsMoved());
    }
  }

  /** Rows already in the new database abort a "New Database" migration, and are skipped by "Insert Only". */
  @Test
  public void existingRowsByMigrationType() throws Exception
  {
    BOrionMigrator m = start(0);
    try (OrionSession s = service.getOrionDatabase("New").createSession(null))
    {
      // This record takes id 1 in New, which clashes with record "one" from Old.
      s.insert(new BTestRecord("new one"));
    }
    m.doMigrate(null);
    // The default migration type, 0 ("New Database"), fails when rows already exist.
    assertTrue(m.getResult(), m.getResult().startsWith("orionMigrator.failure"));

    // Value 1 of the range selects "Insert Only".
    m.setMigrationType(BDynamicEnum.make(1, BOrionMigrator.migrationTypeRange));
    m.doMigrate(null);
    assertEquals("orionMigrator.success", m.getResult());
    // Only "two" and the audits move; id 1 is skipped because it already exists in New.
    assertEquals(1 + oldAudits, m.getRecordsMoved());
    try (OrionSession s = service.getOrionDatabase("New").createSession(null))
    {
      assertEquals("new one", s.read(BTestRecord.ORION_TYPE, new PropertyValue(BTestRecord.id, BInteger.make(1))).get(BTestRecord.name).toString());
    }
  }

  /** A station with two records (audited) in the Old database, and a migrator from Old to New. */
  private BOrionMigrator start(int type) throws Exception
  {
    st = BTestApp.station("Old", "New");
    service = (BOrionService)st.getServices().get("OrionService");
    service.setAuditMode(BAuditMode.databaseRecord);
    BOrionMigrator m = new BOrionMigrator();
    m.setOldDbOrd(BOrd.make("station:|slot:/Old"));
    m.setDbOrd(BOrd.make("station:|slot:/New"));
    // The migrator is added before start so that it starts with the station.
    st.getServices().add("Migrator", m);
    st.start();
    try (OrionSession s = service.getOrionDatabase("Old").createSession(BTestApp.admin()))
    {
      s.insert(new BTestRecord("one"));
      s.insert(new BTestRecord("two"));
      // The admin context makes the inserts audited; counted here so the tests can compare against
      // it.
      oldAudits = s.count(BOrionAudit.ORION_TYPE);
    }
    return m;
  }

  private BStation st;
  private BOrionService service;
  private int oldAudits;
}
