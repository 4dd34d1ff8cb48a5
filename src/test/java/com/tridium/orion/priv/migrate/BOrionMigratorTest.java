package com.tridium.orion.priv.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.orion.BAuditMode;
import com.tridium.orion.BOrionService;
import com.tridium.orion.BTestApp;
import com.tridium.orion.BTestRecord;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.audit.BOrionAudit;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.naming.BOrd;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;

import org.junit.After;
import org.junit.Test;

public class BOrionMigratorTest
{
  @After
  public void stop() { st.stop(); }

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
      assertEquals(oldAudits, s.count(BOrionAudit.ORION_TYPE));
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
      s.insert(new BTestRecord("new one"));
    }
    m.doMigrate(null);
    assertTrue(m.getResult(), m.getResult().startsWith("orionMigrator.failure"));

    m.setMigrationType(BDynamicEnum.make(1, BOrionMigrator.migrationTypeRange));
    m.doMigrate(null);
    assertEquals("orionMigrator.success", m.getResult());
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
    st.getServices().add("Migrator", m);
    st.start();
    try (OrionSession s = service.getOrionDatabase("Old").createSession(BTestApp.admin()))
    {
      s.insert(new BTestRecord("one"));
      s.insert(new BTestRecord("two"));
      oldAudits = s.count(BOrionAudit.ORION_TYPE);
    }
    return m;
  }

  private BStation st;
  private BOrionService service;
  private int oldAudits;
}
