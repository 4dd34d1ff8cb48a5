/*
 * Runs a station in memory with a boolean and an enum writable point, an SNMP network on ephemeral
 * ports, and an agent that exports both points and holds two USM users. Tests add BSnmpDevice
 * entries that address the network's own local port on loopback, so every get, set, walk, poll and
 * trap makes a round trip through that agent. The station, network, agent and points are static
 * and shared by all tests, which set the point values they later read and give each device a
 * distinct name. One test instead runs an external snmpd, if it is installed.
 */
package com.tridium.nSnmp;

import static org.junit.Assert.*;

import com.tridium.nSnmp.datatypes.BCreateMibParameters;
import com.tridium.nSnmp.datatypes.BSnmpVersions;
import com.tridium.nSnmp.export.BSnmpBooleanExport;
import com.tridium.nSnmp.export.BSnmpEnumExport;
import com.tridium.nSnmp.export.BSnmpExportFolder;
import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.point.BSnmpProxyExt;
import com.tridium.nSnmp.snmptypes.SnmpInt;
import com.tridium.nSnmp.snmptypes.SnmpOID;
import com.tridium.nSnmp.snmptypes.SnmpString;
import com.tridium.nSnmp.snmptypes.SnmpVarBind;
import com.tridium.nSnmp.table.BSnmpSequenceElement;
import com.tridium.nSnmp.table.BSnmpTable;
import com.tridium.nSnmp.table.BSnmpTableElementTypeEnum;
import com.tridium.nSnmp.util.BSnmpWalkMibJob;
import com.tridium.nSnmp.version3.securityModel.usm.BUsmSecurityLevel;
import com.tridium.nSnmp.version3.securityModel.usm.privacy.UsmPrivacyProtocol;
import com.tridium.nSnmp.version3.securityModel.usmUser.BUsmUser;
import com.tridium.nSnmp.version3.securityModel.usmUser.BUsmUserTable;

import java.io.File;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumWritable;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;
import javax.baja.web.WebOp;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The station's SNMP network on loopback: its devices talk to the network's own agent.
 */
public class BSnmpNetworkTest
{
  /**
   * Exports are numbered under this subtree: fan is .1, the hvac folder is .2 and its mode is
   * .2.1, with .0 as the scalar instance suffix.
   */
  static final String ENT = "1.3.6.1.4.1.4131";
  static BSnmpNetwork net;
  static BSnmpAgent agent;
  static BBooleanWritable fan;
  static BEnumWritable mode;

  /**
   * Runs once for the class; the JobService is added because walkMib in a later test runs as a
   * job.
   */
  @BeforeClass
  public static void startStation() throws Exception
  {
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("JobService", new BJobService());
    BFolder pts = new BFolder();
    st.add("Points", pts);
    pts.add("fan", fan = new BBooleanWritable());
    mode = new BEnumWritable();
    // The enum's ordinals are 1 to 3, so the set of 3 below is accepted and the set of 9 is
    // refused with wrongValue.
    mode.setFacets(BFacets.makeEnum(BEnumRange.make(new int[] { 1, 2, 3 }, new String[] { "off", "heat", "cool" })));
    mode.setFallback(new BStatusEnum(BDynamicEnum.make(2)));
    pts.add("mode", mode);
    net = new BSnmpNetwork();
    // Port 0 lets the operating system pick free ports; tests later read the real ones through
    // getLocalPort and getLocalTrapPort.
    net.setSnmpPort(0);
    net.setTrapPort(0);
    st.add("Snmp", net);
    agent = new BSnmpAgent();
    net.add("SnmpAgent", agent);
    BSnmpBooleanExport fanX = new BSnmpBooleanExport();
    fanX.setObjectOrd(BOrd.make("station:|slot:/Points/fan"));
    agent.getExports().add("fan", fanX);
    BSnmpExportFolder folder = new BSnmpExportFolder();
    agent.getExports().add("hvac", folder);
    BSnmpEnumExport modeX = new BSnmpEnumExport();
    modeX.setObjectOrd(BOrd.make("station:|slot:/Points/mode"));
    // The export is given the point's enum facets so it has the same range of ordinals as the
    // point.
    modeX.setDeviceFacets(mode.getFacets());
    folder.add("mode", modeX);
    BUsmUserTable users = new BUsmUserTable();
    agent.add("users", users);
    // Both users share passphrases and differ only in privacy protocol; v3() applies the same
    // mapping, with bob on DES.
    users.add("alice", user(BUsmSecurityLevel.authPriv, UsmPrivacyProtocol.aes128));
    users.add("bob", user(BUsmSecurityLevel.authPriv, UsmPrivacyProtocol.des));
    // The station starts only after the whole tree is built, so everything added above starts
    // along with it.
    st.start();
  }

  static BUsmUser user(BUsmSecurityLevel level, UsmPrivacyProtocol priv)
  {
    BUsmUser u = new BUsmUser();
    u.setSecurityLevel(level);
    u.setPrivacyProtocol(priv);
    u.setAuthenticationPassphrase(BPassword.make("authpass123"));
    u.setPrivacyPassphrase(BPassword.make("privpass123"));
    return u;
  }

  /**
   * Points a new device at the station's own agent on loopback, with a 1000 ms timeout and no
   * retries so that unanswered requests return quickly; the name must be unused in the network.
   */
  static BSnmpDevice device(String name, int version, String community)
  {
    BSnmpDevice d = new BSnmpDevice();
    d.setIpAddress("127.0.0.1");
    d.setPort(net.getLocalPort());
    d.setSnmpVersion(version);
    d.setCommunity(community);
    d.setResponseTimeout(javax.baja.sys.BRelTime.make(1000));
    d.setRetryCount(0);
    net.add(name, d);
    return d;
  }

  @Test
  public void getSetAndWalkAgainstTheStationAgent() throws Exception
  {
    assertEquals(ENT + ".1", ((BSnmpBooleanExport)agent.getExports().get("fan")).getObjectIdentifier());
    BSnmpDevice v2 = device("v2", 2, "private");
    fan.doSet(javax.baja.sys.BBoolean.TRUE);
    SnmpPDU r = v2.updateGet(ENT + ".1.0");
    assertEquals(0, r.getErrstat());
    assertEquals(1L, ((SnmpInt)r.getVariableBindings().get(0).getVariable()).getValue());   // TruthValue true
    // setVar returns the error status, with 0 meaning success; the value 3 lands in the point's
    // fallback as ordinal 3.
    assertEquals(0, v2.setVar(new SnmpInt(3), ENT + ".2.1.0"));
    assertEquals(3, mode.getFallback().getValue().getOrdinal());
    assertEquals(10, v2.setVar(new SnmpInt(9), ENT + ".2.1.0"));                          // wrongValue
    // Get-next from the fan instance returns the next exported object, the mode under hvac.
    SnmpPDU next = v2.updateGetNext(ENT + ".1.0");
    assertEquals(ENT + ".2.1.0", next.getVariableBindings().get(0).getObjectID().toString());

    // A v1 device using the read community can read, but a get of an unexported OID returns error
    // status 2.
    BSnmpDevice v1 = device("v1", 1, "public");
    assertEquals(2, v1.updateGet(ENT + ".7.0").getErrstat());                              // noSuchName
    assertEquals(-1, v1.setVar(new SnmpInt(1), ENT + ".1.0"));                             // a set needs the write community
    BSnmpDevice wrong = device("wrong", 2, "nope");
    // With an unknown community the agent gives no answer, so after the timeout updateGet returns
    // null.
    assertNull(wrong.updateGet(ENT + ".1.0"));

    com.tridium.nSnmp.datatypes.BMibListTable walk = new com.tridium.nSnmp.datatypes.BMibListTable();
    walk.setSubtrees(ENT);
    // The walk is started as a job and waited on, and its result lists each object as "oid =
    // value" on its own line, in OID order.
    BSnmpWalkMibJob job = (BSnmpWalkMibJob)v2.walkMib(walk).get();
    waitFor(() -> job.getJobState().isComplete());
    assertEquals(BJobState.success, job.getJobState());
    assertEquals(ENT + ".1.0 = 1\n" + ENT + ".2.1.0 = 3\n", job.getResult());
  }

  @Test
  public void proxyPointPolledAndTablesRead() throws Exception
  {
    BSnmpDevice d = device("poll", 2, "public");
    BBooleanPoint p = fanState(d);
    fan.doSet(javax.baja.sys.BBoolean.FALSE);
    // The point is subscribed before the device poll, and its value and status are then checked.
    new Subscriber().subscribe(p);
    d.doPoll();
    assertFalse(p.getOut().getValue());
    assertTrue(p.getOut().getStatus().isOk());

    // the agent's exports read as a table: column 2 of entry 1 under ENT, one row per export instance
    BSnmpTable t = new BSnmpTable();
    t.setObjectIdentifier(ENT);
    BSnmpSequenceElement col = new BSnmpSequenceElement();
    col.setObjectIdentifier(ENT + ".2.1");
    col.setElementName("mode");
    col.setElementType(BSnmpTableElementTypeEnum.statusNumeric);
    t.getSequence().add("mode", col);
    d.add("table", t);
    // The mode is set to ordinal 1 before the table poll, so the single row's column reads 1.0.
    mode.doSet(BDynamicEnum.make(1));
    t.poll();
    javax.baja.nre.util.Array<String> rows = new javax.baja.nre.util.Array<>(String.class);
    for (com.tridium.nSnmp.table.BSnmpTableRow row : t.getChildren(com.tridium.nSnmp.table.BSnmpTableRow.class)) rows.add(row.getIndex());
    // The mode export is a scalar, so the column has one instance and the table has a single row
    // with index "0".
    assertEquals("[0]", java.util.Arrays.toString(rows.trim()));
    assertEquals(1.0, ((javax.baja.status.BStatusNumeric)t.getChildren(com.tridium.nSnmp.table.BSnmpTableRow.class)[0].get("mode")).getValue(), 0);
  }

  /** A device set to 0 bindings per request, which its facet allows, still ends its poll and reads its point. */
  @Test
  public void pollWithZeroBindingsPerRequestEnds() throws Exception
  {
    BSnmpDevice d = device("zeroBindings", 2, "public");
    // Zero bindings per request is allowed by the facet; the test only checks that such a poll
    // still finishes.
    d.setMaxVariableBindingsPerRequest(0);
    BBooleanPoint p = fanState(d);
    fan.doSet(javax.baja.sys.BBoolean.TRUE);
    new Subscriber().subscribe(p);
    // The poll runs on a daemon thread and is joined for at most 30 s, so a poll that never ends
    // fails the assertion instead of blocking the run.
    Thread poll = new Thread(d::doPoll);
    poll.setDaemon(true);
    poll.start();
    poll.join(30000);
    assertFalse("the poll never ends", poll.isAlive());
    assertTrue(p.getOut().getValue());
  }

  /** A folder added inside an export folder starts and is numbered under that folder. */
  @Test
  public void nestedExportFolderNumberedUnderItsFolder() throws Exception
  {
    BSnmpExportFolder hvac = (BSnmpExportFolder)agent.getExports().get("hvac");
    hvac.add("zone", new BSnmpExportFolder());
    try
    {
      // The hvac folder's first child, mode, is .1, so a second child is numbered .2.
      assertEquals(hvac.getObjectIdentifier() + ".2", ((BSnmpExportFolder)hvac.get("zone")).getObjectIdentifier());
    }
    finally
    {
      // The folder is removed again so that other tests, such as the MIB text checks, see the tree
      // unchanged.
      hvac.remove("zone");
    }
  }

  @Test
  public void v3AuthPrivWithAesAndDes() throws Exception
  {
    for (String user : new String[] { "alice", "bob" })
    {
      // The device is named from the user and passphrase, so each of the three v3 devices gets its
      // own name.
      BSnmpDevice d = v3(user, "privpass123");
      d.doPing();
      assertFalse(d.getEngineID().isEmpty());
      assertFalse(d.isDown());
      fan.doSet(javax.baja.sys.BBoolean.TRUE);
      SnmpPDU r = d.updateGet(ENT + ".1.0");
      assertEquals(user, "1", r.getVariableBindings().get(0).getVariable().toString());
      assertEquals(0, d.setVar(new SnmpInt(2), ENT + ".1.0"));
      // SNMP TruthValue 2 means false, so setting 2 turns the fan's fallback false after the get
      // read 1 (true).
      assertEquals(false, fan.getFallback().getValue());
    }
    // The wrong privacy passphrase should leave the device marked down after its ping.
    BSnmpDevice bad = v3("alice", "wrongpass99");
    bad.doPing();
    assertTrue(bad.isDown());
  }

  /** A second user table is refused, and the agent's user table stays the one it holds. */
  @Test
  public void secondUserTableRefusedAndNotRegistered() throws Exception
  {
    try
    {
      agent.add("users2", new BUsmUserTable());
      fail("a second user table was added");
    }
    catch (RuntimeException expected) {}
    // The refused table must not replace the registered one, so the static lookup still returns
    // the first table.
    assertSame(agent.get("users"), BUsmUserTable.getUsmUserTable());
  }

  static BSnmpDevice v3(String user, String privPass)
  {
    BSnmpDevice d = new BSnmpDevice();
    d.setSnmpVersion(3);
    d.setUserName(user);
    d.setSecurityLevel(BUsmSecurityLevel.authPriv);
    // The privacy protocol is chosen from the user name so that it matches the agent's user entry.
    d.setPrivacyProtocol(user.equals("bob") ? UsmPrivacyProtocol.des : UsmPrivacyProtocol.aes128);
    d.setAuthenticationPassphrase(BPassword.make("authpass123"));
    d.setPrivacyPassphrase(BPassword.make(privPass));
    d.setIpAddress("127.0.0.1");
    d.setPort(net.getLocalPort());
    d.setResponseTimeout(javax.baja.sys.BRelTime.make(1000));
    d.setRetryCount(0);
    net.add(user + privPass, d);
    return d;
  }

  @Test
  public void trapsReachTheirDevice() throws Exception
  {
    BSnmpDevice d = device("trapper", 2, "public");
    SnmpPDU trap = new SnmpPDU();
    // The trap is sent to the network's own trap port on loopback, and it is expected to show up
    // on the device at 127.0.0.1.
    trap.setCommand(SnmpPDU.TRAP);
    trap.addVariableBinding(new SnmpVarBind(new SnmpOID("1.3.6.1.6.3.1.1.4.1.0"), new SnmpOID("1.3.6.1.6.3.1.1.5.3")));
    trap.addVariableBinding(new SnmpVarBind(new SnmpOID("1.3.6.1.2.1.2.2.1.1.2"), new SnmpString("eth1")));
    trap.setDestinationIp(InetAddress.getByName("127.0.0.1"));
    trap.setRemotePort(net.getLocalTrapPort());
    net.send(trap);
    waitFor(() -> !d.getTraps().getLastTrap().isEmpty());
    // The last trap is recorded as "trap" followed by each binding as "oid = value", separated by
    // "; ".
    assertEquals("trap; 1.3.6.1.6.3.1.1.4.1.0 = 1.3.6.1.6.3.1.1.5.3; 1.3.6.1.2.1.2.2.1.1.2 = eth1", d.getTraps().getLastTrap());
  }

  @Test
  public void mibServedAndCreated() throws Exception
  {
    String mib = agent.getMipServer().getMib(new WebOp(null, null, null, null));
    assertTrue(mib, mib.startsWith("TRIDIUMR3-MIB DEFINITIONS ::= BEGIN"));
    // The served MIB uses the same enterprise number that ENT ends with; the fan is INTEGER
    // read-write, and the hvac folder sits under station 2 with mode under hvac 1.
    assertTrue(mib, mib.contains("station OBJECT IDENTIFIER ::= { enterprises 4131 }"));
    assertTrue(mib, mib.contains("fan OBJECT-TYPE\n    SYNTAX INTEGER\n    ACCESS read-write\n    STATUS mandatory"));
    assertTrue(mib, mib.contains("hvac OBJECT IDENTIFIER ::= { station 2 }") && mib.contains("::= { hvac 1 }"));
    BCreateMibParameters p = new BCreateMibParameters();
    p.setFileName("plant.mib");
    p.setVersion(BSnmpVersions.v2);
    p.setEnterprise(99);
    String v2 = agent.createMib(p).getString();
    // The module name comes from the file name "plant.mib", upper-cased and without its extension;
    // the v2 MIB uses MAX-ACCESS and the enterprise number given.
    assertTrue(v2, v2.startsWith("PLANT DEFINITIONS") && v2.contains("{ enterprises 99 }") && v2.contains("MAX-ACCESS read-write"));
  }

  /** A GetBulk poll of net-snmp's ifTable with two columns that are not adjacent ends, with each interface's row read. */
  @Test
  public void bulkTablePollOfNetSnmpEnds() throws Exception
  {
    // The test is skipped instead of failed where snmpd is not installed.
    Assume.assumeTrue("snmpd is not installed", new File("/usr/sbin/snmpd").canExecute());
    int port;
    // A free UDP port is found by binding port 0 on loopback, then closing the socket so snmpd can
    // bind that port.
    try (java.net.DatagramSocket s = new java.net.DatagramSocket(0, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    File dir = java.nio.file.Files.createTempDirectory("snmpd").toFile();
    java.nio.file.Files.write(new File(dir, "snmpd.conf").toPath(), "rocommunity public 127.0.0.1\n".getBytes());
    // -f keeps snmpd in the foreground, -Lo logs to stdout, -C skips the default config files and
    // -c loads only the temporary read-only config.
    ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lo", "-C", "-c", dir + "/snmpd.conf", "udp:127.0.0.1:" + port)
      .redirectErrorStream(true).redirectOutput(new File(dir, "snmpd.log"));
    // The persistent directory points into the temporary directory, so snmpd keeps its state files
    // there.
    pb.environment().put("SNMP_PERSISTENT_DIR", dir.getPath());
    Process snmpd = pb.start();
    try
    {
      BSnmpDevice d = device("netSnmp", 2, "public");
      d.setPort(port);
      // Waits until snmpd answers a get of sysDescr before the table poll starts.
      waitFor(() -> d.updateGet("1.3.6.1.2.1.1.1.0") != null);
      BSnmpTable t = new BSnmpTable();
      t.setObjectIdentifier("1.3.6.1.2.1.2.2");
      // Each triple holds a column name, its ifEntry column number and its type tag; columns 2 and
      // 4 are not adjacent.
      String[] cols = { "ifDescr", "2", "statusString", "ifMtu", "4", "statusNumeric" };
      for (int i = 0; i < cols.length; i += 3)
      {
        BSnmpSequenceElement e = new BSnmpSequenceElement();
        e.setObjectIdentifier("1.3.6.1.2.1.2.2.1." + cols[i + 1]);
        e.setElementName(cols[i]);
        e.setElementType((BSnmpTableElementTypeEnum)BSnmpTableElementTypeEnum.DEFAULT.getRange().get(cols[i + 2]));
        t.getSequence().add(cols[i], e);
      }
      d.add("ifTable", t);
      // The table poll runs on its own thread and is joined for at most 60 s, so a poll that never
      // ends fails the assertion.
      Thread poll = new Thread(t::poll);
      poll.start();
      poll.join(60000);
      assertFalse("the poll never ends", poll.isAlive());
      com.tridium.nSnmp.table.BSnmpTableRow lo = t.getChildren(com.tridium.nSnmp.table.BSnmpTableRow.class)[0];
      // The first row is expected to have index 1 and the description "lo", which is the loopback
      // interface.
      assertEquals("1 lo", lo.getIndex() + " " + ((javax.baja.status.BStatusString)lo.get("ifDescr")).getValue());
      assertTrue(((javax.baja.status.BStatusNumeric)lo.get("ifMtu")).getValue() > 0);
    }
    finally
    {
      // snmpd is stopped and waited for even when an assertion fails.
      snmpd.destroy();
      snmpd.waitFor();
    }
  }

  static void waitFor(BooleanSupplier c) throws InterruptedException
  {
    // Checks the condition every 50 ms for up to 60 s, then asserts it once more, so a timeout
    // becomes an assertion failure.
    for (long end = System.currentTimeMillis() + 60000; !c.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertTrue(c.getAsBoolean());
  }

  /** A boolean proxy point on the device that reads the agent's fan export. */
  private static BBooleanPoint fanState(BSnmpDevice d)
  {
    BBooleanPoint p = new BBooleanPoint();
    BSnmpProxyExt ext = new BSnmpProxyExt();
    // The proxy reads the scalar instance of the fan export, ENT.1.0.
    ext.setObjectIdentifier(ENT + ".1.0");
    p.setProxyExt(ext);
    d.getPoints().add("fanState", p);
    return p;
  }

}
