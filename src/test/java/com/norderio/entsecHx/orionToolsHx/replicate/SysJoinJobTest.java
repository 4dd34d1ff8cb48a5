/*
 * Builds a supervisor station in this process before each test, with its own in-memory database
 * and orion, job, fox, replication, security and access-control services and a station network. It
 * is seeded with one person and her badge, an access right and its person join, a Wiegand format,
 * a keypad format and an intrusion pin. Each test adds subordinate stations through jace, inserts
 * records on one side or both, submits a join, forced batch join or import-status job, and polls
 * until the job stops running. Assertions read each database through short orion sessions opened
 * by the helpers.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BAccFloorRec;
import com.norderio.entsec.access.orion.BAccReaderRec;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BKeypadFormat;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.access.orion.BPersonInfo;
import com.norderio.entsec.access.orion.BWiegandFormat;
import com.norderio.entsec.intrusion.orion.BIntrusionPin;
import com.norderio.entsec.orionTools.replicate.BNiagaraReplicationDeviceExt;
import com.norderio.entsec.orionTools.replicate.BReplicationService;
import com.norderio.entsecHx.HxPage;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BOrionService;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.platform.BSystemPlatformService;

import java.util.ArrayList;
import java.util.List;

import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.rdb.BRdbms;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BString;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Subordinate stations of this process joined to the supervisor: their records are pulled up,
 * their replicated tables rebuilt and filled with the supervisor's records, over fox sessions the
 * jobs open to them.
 */
public class SysJoinJobTest
{
  @Before
  public void supervisor()
  {
    // The supervisor's component space is made first, then it becomes the current station, so
    // station: ords used by the services and jobs resolve against it. stop clears it again.
    new BComponentSpace("station", sup);
    Sys.setStation(sup);
    sup.add("Db", rdbms("supervisor"));
    // This database ord points at the rdbms component added just above under the slot name Db.
    supApp.setDbOrd(BOrd.make("station:|slot:/Db"));
    sup.getServices().add("OrionService", new BOrionService());
    sup.getServices().add("JobService", new BJobService());
    sup.getServices().add("FoxService", new BFoxService());
    sup.getServices().add("ReplicationService", replication);
    sup.getServices().add("EnterpriseSecurityService", supSecurity);
    sup.getServices().add("AccessControlService", supApp);
    sup.getServices().add("NiagaraNetwork", network);
    // The threat levels and records are set only after the supervisor is started.
    sup.start();
    // The supervisor starts with a single level, Low at ordinal 0. The first test checks that a
    // subordinate's Elevated at 3 is merged in.
    supSecurity.getThreatLevelSetup().setThreatLevelRange(BEnumRange.make(new int[] { 0 }, new String[] { "Low" }));
    // All arguments, the person-access join included, are built before any record is inserted.
    insert(supApp, w26, keypad, ada, badge("B-100", ada), lobby, personAccess(ada, lobby), pin());
  }

  @After
  public void stop()
  {
    // Subordinates are stopped before the supervisor, and then the current station is cleared so
    // the next test starts from none.
    for (BStation s : jaces) s.stop();
    sup.stop();
    Sys.setStation(null);
  }

  @Test
  public void aJoinPullsTheSubordinatesRecordsThenGivesItTheSupervisors() throws Exception
  {
    Jace jace = jace("jace1", 19121);
    BPerson grace = person("Grace", "Hopper");
    BAccReaderRec reader = new BAccReaderRec();
    reader.set(BAccReaderRec.uuid, BUuid.make());
    reader.setString(BAccReaderRec.stationName, "jace1", null);
    // copy gives the subordinate a Wiegand format equal to the supervisor's, same id included.
    // After the join the subordinate still has exactly one. The reader is marked as owned by
    // jace1.
    insert(jace.app, grace, badge("B-200", grace), copy(w26), reader);
    // The subordinate's range adds Elevated at ordinal 3 to the supervisor's single Low level.
    jace.security.getThreatLevelSetup().setThreatLevelRange(BEnumRange.make(new int[] { 0, 3 }, new String[] { "Low", "Elevated" }));

    // The op is made on the subordinate's replication extension, and the manifest is taken for its
    // network entry.
    HxOp op = page.op(jace.ext);
    BJob job = new BSysJoinJob(SysJoinManifest.getForSession(jace.ns, op), op, false);
    run(job, op);

    // The encoded job log is the failure message, so a failed join shows its log.
    assertEquals(job.log().encode(), BJobState.success, job.getJobState());
    assertTrue(jace.ext.getBoolean(BNiagaraReplicationDeviceExt.joined));
    assertTrue(jace.ext.getBoolean(BNiagaraReplicationDeviceExt.automaticReplicationEnabled));
    // The replication lock is free again once the job ends.
    assertFalse(replication.isRunningReplication());
    // the subordinate's own person, badge and reader are on the supervisor now
    assertEquals("[Ada Lovelace, Grace Hopper]", names(supApp));
    assertEquals(grace.ref(), ((BBadge)read(supApp, BBadge.ORION_TYPE, BBadge.badgeId, BString.make("B-200"))).getOwner());
    assertNotNull(read(supApp, BAccReaderRec.ORION_TYPE, BAccReaderRec.uuid, reader.get(BAccReaderRec.uuid)));
    // and the subordinate holds every replicated record of the supervisor
    assertEquals("[Ada Lovelace, Grace Hopper]", names(jace.app));
    assertEquals(ada.ref(), ((BBadge)read(jace.app, BBadge.ORION_TYPE, BBadge.badgeId, BString.make("B-100"))).getOwner());
    assertNotNull(read(jace.app, BPersonAccJoin.ORION_TYPE, BPersonAccJoin.person, ada.ref()));
    assertNotNull(read(jace.app, BAccessRight.ORION_TYPE, BAccessRight.accessRightName, BString.make("Lobby")));
    assertNotNull(read(jace.app, BKeypadFormat.ORION_TYPE, BKeypadFormat.keypadFormatName, BString.make("PIN4")));
    assertNotNull(read(jace.app, BIntrusionPin.ORION_TYPE, BIntrusionPin.intrusionPinName, BString.make("Arm")));
    assertEquals(1, count(jace.app, BWiegandFormat.ORION_TYPE));
    // the subordinate's new threat level joined the supervisor's, which went back to it
    assertEquals(3, supSecurity.getThreatLevelSetup().getThreatLevelRange().tagToOrdinal("Elevated"));
    assertEquals(supSecurity.getThreatLevelSetup().getThreatLevelRange(), jace.security.getThreatLevelSetup().getThreatLevelRange());
  }

  @Test
  public void aJoinGivesThePersonInfoOfAPersonMatchedByBadgeToTheSupervisorsPerson() throws Exception
  {
    // The subordinate has its own person with the supervisor person's name, holding badge B-100,
    // the same badge id as the supervisor's. The join matches the two by that badge, so the
    // supervisor keeps one person and gains the info record.
    Jace jace = jace("jace1", 19121);
    BPerson jaceAda = person("Ada", "Lovelace");
    BPersonInfo info = new BPersonInfo();
    info.set(BPersonInfo.person, jaceAda.ref());
    info.setString(BPersonInfo.info1, "Analyst", null);
    insert(jace.app, jaceAda, badge("B-100", jaceAda), info);

    HxOp op = page.op(jace.ext);
    BJob job = new BSysJoinJob(SysJoinManifest.getForSession(jace.ns, op), op, false);
    run(job, op);

    assertEquals(job.log().encode(), BJobState.success, job.getJobState());
    assertEquals("[Ada Lovelace]", names(supApp));
    // The info is looked up by the supervisor person's ref, not the subordinate's, which shows it
    // was moved onto the matched person.
    BPersonInfo supInfo = (BPersonInfo)read(supApp, BPersonInfo.ORION_TYPE, BPersonInfo.person, ada.ref());
    assertNotNull(supInfo);
    assertEquals("Analyst", supInfo.get(BPersonInfo.info1).toString());
  }

  @Test
  public void aJoinLeavesTheReaderAndFloorOfAnotherStationWithTheSameUuidAsTheyAre() throws Exception
  {
    Jace jace = jace("jace1", 19121);
    BUuid id = BUuid.make();
    // Both sides hold a reader and a floor with the same uuid but different owning stations. The
    // supervisor's pair belongs to jace2, not to the station being joined.
    insert(supApp, rec(new BAccReaderRec(), id, "jace2"), rec(new BAccFloorRec(), id, "jace2"));
    insert(jace.app, rec(new BAccReaderRec(), id, "jace1"), rec(new BAccFloorRec(), id, "jace1"));

    HxOp op = page.op(jace.ext);
    BJob job = new BSysJoinJob(SysJoinManifest.getForSession(jace.ns, op), op, false);
    run(job, op);

    // After the join the supervisor's records still name jace2.
    assertEquals("jace2", ((BOrionObject)read(supApp, BAccReaderRec.ORION_TYPE, BAccReaderRec.uuid, id)).get(BAccReaderRec.stationName).toString());
    assertEquals("jace2", ((BOrionObject)read(supApp, BAccFloorRec.ORION_TYPE, BAccFloorRec.uuid, id)).get(BAccFloorRec.stationName).toString());
  }

  @Test
  public void aForcedBatchJoinRebuildsEachSelectedStationFromTheSupervisor() throws Exception
  {
    Jace one = jace("jace1", 19121);
    // Each subordinate needs its own fox port, because all stations run in this process.
    Jace two = jace("jace2", 19122);
    insert(one.app, person("Only", "One"));
    insert(two.app, person("Only", "Two"));

    HxOp op = page.op(network);
    // The paths are the network entries that jace added under the station names.
    BForceBatchSysJoinJob job = new BForceBatchSysJoinJob(new String[] { "slot:/Services/NiagaraNetwork/jace1", "slot:/Services/NiagaraNetwork/jace2" }, op);
    run(job, op);

    assertEquals(job.log().encode(), BJobState.success, job.getJobState());
    for (Jace jace : new Jace[] { one, two })
    {
      assertTrue(jace.ext.getBoolean(BNiagaraReplicationDeviceExt.joined));
      // a forced join pulls nothing: the subordinate's own person is gone, the supervisor's are there
      assertEquals("[Ada Lovelace]", names(jace.app));
      assertEquals(ada.ref(), ((BBadge)read(jace.app, BBadge.ORION_TYPE, BBadge.badgeId, BString.make("B-100"))).getOwner());
      assertTrue(job.log().encode(), job.log().encode().contains("Completed Recovery For " + jace.ns.getName()));
    }
    assertEquals("[Ada Lovelace]", names(supApp));
  }

  @Test
  public void theImportStatusTellsWhatAJoinWouldDoWithoutDoingIt() throws Exception
  {
    // The subordinate holds one new person and badge, plus a Wiegand format equal to the
    // supervisor's.
    Jace jace = jace("jace1", 19121);
    BPerson grace = person("Grace", "Hopper");
    insert(jace.app, grace, badge("B-200", grace), copy(w26));

    HxOp op = page.op(jace.ext);
    // The manifest is kept, because the job writes its per-type findings into it.
    SysJoinManifest manifest = SysJoinManifest.getForSession(jace.ns, op);
    BJob job = new BRetrieveImportStatusJob(manifest, op);
    run(job, op);

    assertEquals(job.log().encode(), BJobState.success, job.getJobState());
    SysJoinType persons = manifest.lookupConfigForType(SysJoinType.PERSON_TYPE);
    assertEquals(BTypeImportStatus.configured, persons.getImportStatus());
    assertEquals(1, persons.getRowCount());
    // The subordinate's person is not on the supervisor, so it is reported as new. The copied
    // Wiegand format is matched.
    assertEquals(BObjectImportStatus.newObject, persons.get(0).getStatus());
    assertEquals(BObjectImportStatus.matchedObject, manifest.lookupConfigForType(SysJoinType.WIEGAND_TYPE).get(0).getStatus());
    assertTrue(job.log().encode(), job.log().encode().contains("RetreiveImport Status entsec:Person: " + persons.getImportDescription()));
    // The supervisor is unchanged, so the status job imported nothing.
    assertEquals("[Ada Lovelace]", names(supApp));
  }

  @Test
  public void aJoinToAStationNobodyAnswersFailsAndFreesTheLock() throws Exception
  {
    BNiagaraStation gone = new BNiagaraStation();
    // Nothing listens on this port, so opening the fox session fails.
    gone.getClientConnection().setPort(19129);
    BNiagaraReplicationDeviceExt ext = new BNiagaraReplicationDeviceExt();
    gone.add("replication", ext);
    network.add("gone", gone);

    HxOp op = page.op(ext);
    BJob job = new BSysJoinJob(SysJoinManifest.getForSession(gone, op), op, false);
    run(job, op);

    assertEquals(BJobState.failed, job.getJobState());
    assertTrue(job.log().encode(), job.log().encode().contains("Fox connection not open"));
    // A failed job leaves the extension unjoined and the replication lock released.
    assertFalse(ext.getBoolean(BNiagaraReplicationDeviceExt.joined));
    assertFalse(replication.isRunningReplication());
  }

////////////////////////////////////////////////////////////////
// Stations and records
////////////////////////////////////////////////////////////////

  /** A subordinate station of this process, listening for fox on the port, in the supervisor's network. */
  private Jace jace(String name, int port)
  {
    // Gives the subordinate its own database under the slot name name + "Db", plus fox, security,
    // access-control and platform services.
    Jace j = new Jace();
    new BComponentSpace("station", j.station);
    j.station.add(name + "Db", rdbms(name));
    j.app.setDbOrd(BOrd.make("slot:/" + name + "Db"));
    BFoxService fox = new BFoxService();
    fox.getFoxPort().setPublicServerPort(port);
    j.station.getServices().add("FoxService", fox);
    j.station.getServices().add("EnterpriseSecurityService", j.security);
    j.station.getServices().add("AccessControlService", j.app);
    j.station.getServices().add("SystemPlatformService", new BSystemPlatformService());
    // The network entry logs in to the subordinate with the credentials made here.
    j.ns.getClientConnection().setCredentials(com.tridium.nd.NdStation.superUser(j.station, "sup"));
    // The station is recorded in jaces as soon as it starts, so stop shuts it down.
    j.station.start();
    jaces.add(j.station);
    // The client port must equal the fox port set above, or the join cannot reach this station.
    j.ns.getClientConnection().setPort(port);
    j.ns.add("replication", j.ext);
    // The entry is added under the station's name. The forced batch join addresses it by
    // slot:/Services/NiagaraNetwork/ plus that name.
    network.add(name, j.ns);
    return j;
  }

  /**
   * Holds a subordinate station with its services, and the supervisor-side network entry and
   * replication extension that reach it.
   */
  static class Jace
  {
    final BStation station = new BStation();
    final BNiagaraStation ns = new BNiagaraStation();
    final BEnterpriseSecurityService security = new BEnterpriseSecurityService();
    final BAccessControlService app = new BAccessControlService();
    final BNiagaraReplicationDeviceExt ext = new BNiagaraReplicationDeviceExt();
  }

  private static BRdbms rdbms(String name)
  {
    BRdbms db = new BRdbms();
    // This is an in-memory H2 database. nanoTime makes each URL unique, so a repeated name in a
    // later test gets a fresh empty database. DB_CLOSE_DELAY=-1 keeps the data while no connection
    // is open.
    db.setUrl("jdbc:h2:mem:" + name + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    return db;
  }

  /** Submits the job and waits for its end. */
  private static void run(BJob job, HxOp op) throws InterruptedException
  {
    job.submit(op);
    // Polls every 20 ms for up to 60 s. After the timeout it returns even if the job is still
    // running, and the caller's state assertion then fails with the log.
    for (long end = System.currentTimeMillis() + 60000; job.getJobState().isRunning() && System.currentTimeMillis() < end; ) Thread.sleep(20);
  }

  private static void insert(BAccessControlService app, BIOrionObject... records)
  {
    // Each call opens one session and inserts the records in argument order. try-with-resources
    // closes the session.
    try (OrionSession s = app.createSession(null)) { for (BIOrionObject o : records) s.insert(o); }
  }

  private static BIOrionObject read(BAccessControlService app, OrionType type, javax.baja.sys.Property p, javax.baja.sys.BValue v)
  {
    // Reads the record of the type whose property equals the value.
    try (OrionSession s = app.createSession(null)) { return s.read(type, new PropertyValue(p, v)); }
  }

  private static int count(BAccessControlService app, OrionType type)
  {
    try (OrionSession s = app.createSession(null)) { return s.count(type); }
  }

  /** The names of the persons, sorted. */
  private static String names(BAccessControlService app)
  {
    List<String> names = new ArrayList<>();
    try (OrionSession s = app.createSession(null))
    {
      // Collects each person's display string.
      for (com.tridium.orion.OrionCursor c = s.scan(BPerson.ORION_TYPE); c.next(); ) names.add(c.get().toDisplayString(null));
    }
    // Sorting makes the result independent of scan order. List.toString then gives text like "[A
    // B, C D]".
    names.sort(null);
    return names.toString();
  }

  private static BPerson person(String first, String last)
  {
    BPerson p = new BPerson();
    p.setString(BPerson.firstName, first, null);
    p.setString(BPerson.lastName, last, null);
    return p;
  }

  private static BBadge badge(String id, BPerson owner)
  {
    BBadge b = new BBadge();
    b.setString(BBadge.badgeId, id, null);
    b.set(BBadge.owner, owner.ref());
    return b;
  }

  private static BPersonAccJoin personAccess(BPerson person, BAccessRight right)
  {
    BPersonAccJoin j = new BPersonAccJoin();
    j.set(BPersonAccJoin.person, person.ref());
    // The access-right reference is built from the access right's type spec and its accessRightId
    // value.
    j.set(BPersonAccJoin.accessRight, com.tridium.orion.BRef.make(BAccessRight.ORION_TYPE.getTypeSpec(), right.get(BAccessRight.accessRightId).asSimple()));
    return j;
  }

  /** A reader or floor record of the uuid, owned by the station. */
  private static BOrionObject rec(BOrionObject r, BUuid id, String station)
  {
    // Properties are set by slot name, so the same helper fills both reader and floor records.
    r.set("uuid", id);
    r.setString(r.getProperty("stationName"), station, null);
    return r;
  }

  private static BIntrusionPin pin()
  {
    BIntrusionPin p = new BIntrusionPin();
    p.set(BIntrusionPin.intrusionPinId, BUuid.make());
    p.setString(BIntrusionPin.intrusionPinName, "Arm", null);
    return p;
  }

  private static BOrionObject copy(BOrionObject o)
  {
    // Makes a new record of the same type and copies every persistent property, ids included, so
    // the copy is equal to the original.
    BOrionObject c = (BOrionObject)o.getType().getInstance();
    for (javax.baja.sys.Property p : o.getOrionType().getPersistentProperties()) c.set(p, o.get(p).newCopy());
    return c;
  }

  /**
   * JUnit makes a new instance for each test, so every test gets fresh supervisor components and
   * seed records.
   */
  private final BStation sup = new BStation();
  private final BNiagaraNetwork network = new BNiagaraNetwork();
  private final BReplicationService replication = new BReplicationService();
  private final BEnterpriseSecurityService supSecurity = new BEnterpriseSecurityService();
  private final BAccessControlService supApp = new BAccessControlService();
  private final List<BStation> jaces = new ArrayList<>();
  private final HxPage page = new HxPage();
  private final BPerson ada = person("Ada", "Lovelace");
  private final BAccessRight lobby = new BAccessRight();
  private final BWiegandFormat w26 = new BWiegandFormat();
  private final BKeypadFormat keypad = new BKeypadFormat();
  {
    // The access right gets only a name here. Both formats get a fresh uuid id and a name, and the
    // Wiegand format a 26-bit length.
    lobby.setString(BAccessRight.accessRightName, "Lobby", null);
    w26.set(BWiegandFormat.wiegandFormatId, BUuid.make());
    w26.setString(BWiegandFormat.wiegandFormatName, "W26", null);
    w26.setInt(BWiegandFormat.bitLength, 26, null);
    keypad.set(BKeypadFormat.keypadFormatId, BUuid.make());
    keypad.setString(BKeypadFormat.keypadFormatName, "PIN4", null);
  }
}
