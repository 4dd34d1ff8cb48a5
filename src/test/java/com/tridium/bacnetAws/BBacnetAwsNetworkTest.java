package com.tridium.bacnetAws;

import static org.junit.Assert.*;

import bacnetsim.BacnetDeviceSim;

import com.tridium.bacnetAws.datatypes.BBackupConfig;
import com.tridium.bacnetAws.datatypes.BCommControlConfig;
import com.tridium.bacnetAws.datatypes.BCreateObjectParameters;
import com.tridium.bacnetAws.datatypes.BObjectParameters;
import com.tridium.bacnetAws.datatypes.BReinitializeDeviceConfig;
import com.tridium.bacnetAws.datatypes.BRestoreConfig;
import com.tridium.bacnetAws.enums.BReinitializeCommand;
import com.tridium.bacnetAws.history.BBacnetAwsHistoryDeviceExt;
import com.tridium.bacnetAws.history.BBacnetEventLogImport;
import com.tridium.bacnetAws.history.BBacnetEventRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetCommControl;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BString;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The AWS network's device-manager jobs against a BACnet device stand-in attached to the network's stack.
 */
public class BBacnetAwsNetworkTest
{
  /**
   * One station, network, device and simulator serve every test in the class. Objects, files and
   * log records added by one test stay for the tests after it.
   */
  @ClassRule public static final TemporaryFolder home = new TemporaryFolder();
  static BBacnetAwsNetwork net;
  static BBacnetAwsDevice dev;
  static BacnetDeviceSim sim;
  static final BBacnetObjectIdentifier ID = BBacnetObjectIdentifier.make(8, 1001);

  @BeforeClass
  public static void startStation()
  {
    System.setProperty("station.home", home.getRoot().getPath());
    // The bacnetAws license is granted before the network is created and the station started.
    Sys.getLicenseManager().grantForTest("tridium", "bacnetAws", null);
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    // Device manager jobs are submitted to the job service. The event log import writes into the
    // history service.
    st.getServices().add("JobService", new BJobService());
    st.getServices().add("HistoryService", new javax.baja.history.BHistoryService());
    javax.baja.web.BWebService web = new javax.baja.web.BWebService();
    web.setRequireHttpsForPasswords(false);
    st.getServices().add("WebService", web);
    st.add("Bacnet", net = new BBacnetAwsNetwork());
    dev = new BBacnetAwsDevice();
    dev.getAddress().setAddressType(2);
    dev.getAddress().setMac(new byte[] { 127, 0, 0, 1, (byte)0xBA, (byte)0xC0 }, null);
    dev.getConfig().getDeviceObject().setObjectId(ID);
    net.add("dev", dev);
    // The simulator is device instance 1001, matching ID. Only the password "secret" passes its
    // password checks.
    sim = new BacnetDeviceSim(1001, "secret");
    // Requests to the device's address go to the simulator.
    net.getBacnetComm().attach(dev.getAddress(), sim);
    st.start();
  }

  @Test
  public void communicationControlAndReinitializeWithThePassword() throws Exception
  {
    BCommControlConfig dcc = new BCommControlConfig();
    dcc.set(BCommControlConfig.deviceAddress, dev.getAddress().newCopy());
    dcc.set(BCommControlConfig.enableDisable, BBacnetCommControl.disable);
    dcc.set(BCommControlConfig.password, BPassword.make("secret"));
    // run waits for the job to finish and gives its final state.
    assertEquals(BJobState.success, run(net.submitDeviceManagerJob(dcc)));
    assertFalse(sim.isCommEnabled());
    dcc.set(BCommControlConfig.enableDisable, BBacnetCommControl.enable);
    dcc.set(BCommControlConfig.password, BPassword.make("guess"));
    // job() is used here to keep the job, so its failureCause can be read.
    BJob bad = job(net.submitDeviceManagerJob(dcc));
    assertEquals(BJobState.failed, bad.getJobState());
    assertTrue(((BString)bad.get("failureCause")).getString().contains("password-failure"));
    // Communication is enabled again, so later tests can still reach the device.
    dcc.set(BCommControlConfig.password, BPassword.make("secret"));
    assertEquals(BJobState.success, run(net.submitDeviceManagerJob(dcc)));
    assertTrue(sim.isCommEnabled());

    BReinitializeDeviceConfig re = new BReinitializeDeviceConfig();
    re.set(BReinitializeDeviceConfig.deviceAddress, dev.getAddress().newCopy());
    re.set(BReinitializeDeviceConfig.reinitializeCommand, BReinitializeCommand.coldStart);
    re.set(BReinitializeDeviceConfig.password, BPassword.make("secret"));
    assertEquals(BJobState.success, run(net.submitDeviceManagerJob(re)));
    assertEquals(Arrays.asList("coldstart"), sim.getReinitializations());
  }

  @Test
  public void backupThenRestoreTheConfigurationFiles() throws Exception
  {
    // The returned identifiers give the instance numbers used in backup file names.
    BBacnetObjectIdentifier f1 = sim.addConfigurationFile("config.db", "database v1".getBytes());
    BBacnetObjectIdentifier f2 = sim.addConfigurationFile("program.bin", new byte[] { 1, 2, 3 });
    BBackupConfig b = new BBackupConfig();
    b.set(BBackupConfig.deviceAddress, dev.getAddress().newCopy());
    b.set(BBackupConfig.deviceId, ID);
    // The ^ in a file ord is the station home, so backups land in the temporary folder checked
    // below.
    b.set(BBackupConfig.baseDirectory, BOrd.make("file:^backups"));
    b.set(BBackupConfig.deviceDirectoryName, BString.make("dev1001"));
    b.set(BBackupConfig.password, BPassword.make("secret"));
    assertEquals(BJobState.success, run(net.submitDeviceManagerJob(b)));
    File dir = new File(home.getRoot(), "backups/dev1001");
    // Backup files are named name_instance_(instance-1). For example instance 4 gives
    // "config.db_4_3".
    assertEquals("database v1", new String(Files.readAllBytes(new File(dir, "config.db_" + f1.getInstanceNumber() + "_" + (f1.getInstanceNumber() - 1)).toPath())));
    assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "program.bin_" + f2.getInstanceNumber() + "_" + (f2.getInstanceNumber() - 1)).toPath()));
    assertEquals(0, sim.getBackupState());

    // f1 is overwritten first, so a successful restore must bring back "database v1".
    net.getBacnetComm().writeFile(dev.getAddress(), f1, "database v2".getBytes());
    BRestoreConfig r = new BRestoreConfig();
    r.set(BRestoreConfig.deviceAddress, dev.getAddress().newCopy());
    r.set(BRestoreConfig.deviceId, ID);
    r.set(BRestoreConfig.directory, BOrd.make("file:^backups/dev1001"));
    r.set(BRestoreConfig.password, BPassword.make("secret"));
    assertEquals(BJobState.success, run(net.submitDeviceManagerJob(r)));
    assertEquals("database v1", new String(sim.getFile(f1)));
    assertArrayEquals(new byte[] { 1, 2, 3 }, sim.getFile(f2));
    assertEquals(0, sim.getBackupState());
  }

  @Test
  public void objectsCreatedAndDeleted() throws Exception
  {
    BCreateObjectParameters c = new BCreateObjectParameters();
    // Type:instance pairs matched in order to the names. Instance -1 leaves the number to be
    // assigned, and the assertion below expects 1.
    c.set(BCreateObjectParameters.objectIds, BString.make("2:-1,5:7"));
    c.set(BCreateObjectParameters.names, BString.make("av1,bv7"));
    // The created component for av1 goes under the device's config.
    c.set(BCreateObjectParameters.parentOrd, BOrd.make("station:|slot:/Bacnet/dev/config"));
    assertEquals(BJobState.success, run(dev.createObject(c)));
    BBacnetObject av = (BBacnetObject)dev.getConfig().get("av1");
    assertEquals(BBacnetObjectIdentifier.make(2, 1), av.getObjectId());
    assertTrue(sim.hasObject(BBacnetObjectIdentifier.make(5, 7)));

    BObjectParameters d = new BObjectParameters();
    d.set(BObjectParameters.objectIds, BString.make("2:1"));
    // The ords line up with the objectIds, one per object deleted.
    d.set(BObjectParameters.ords, BString.make(av.getSlotPathOrd().toString()));
    assertEquals(BJobState.success, run(dev.deleteObject(d)));
    assertNull(dev.getConfig().get("av1"));
    assertFalse(sim.hasObject(BBacnetObjectIdentifier.make(2, 1)));
  }

  @Test
  public void logObjectsDiscovered() throws Exception
  {
    BBacnetObjectIdentifier log = BBacnetObjectIdentifier.make(25, 1);
    // Types 20 and 25 are trend and event log objects and must be found. Binary input 3:9 must not
    // be.
    sim.object(BBacnetObjectIdentifier.make(20, 3));
    sim.object(log);
    sim.object(BBacnetObjectIdentifier.make(3, 9));
    BJob disc = job(((BBacnetAwsHistoryDeviceExt)dev.getTrendLogs()).doSubmitTrendLogDiscoveryJob(null));
    assertEquals(BJobState.success, disc.getJobState());
    // Discovered logs are kept as string children of the job, in the order asserted.
    assertEquals("[20:3, 25:1]", Arrays.toString(disc.getChildren(BString.class)));
  }

  @Test
  public void eventLogImportedAsAHistoryOfVariableLengthRecords() throws Exception
  {
    BBacnetObjectIdentifier log = BBacnetObjectIdentifier.make(25, 2);
    sim.addLogRecord(log, notification(11, "high"));
    sim.addLogRecord(log, notification(12, "back to normal"));
    // Every supported-services bit is set, so the import is not refused for a service the device
    // lacks.
    boolean[] services = new boolean[48];
    Arrays.fill(services, true);
    dev.setServicesSupported(javax.baja.bacnet.datatypes.BBacnetBitString.make(services));
    BBacnetEventLogImport imp = new BBacnetEventLogImport();
    imp.setObjectId(log);
    dev.getTrendLogs().add("events", imp);
    imp.execute();
    assertEquals("", imp.getFaultCause());
    com.tridium.history.db.BLocalHistoryDatabase db = (com.tridium.history.db.BLocalHistoryDatabase)imp.getHistoryDb();
    db.close();                                        // the records are read back from the files
    db.open();
    try (javax.baja.history.db.HistoryDatabaseConnection c = db.getDbConnection(null))
    {
      // The history is named by device name "dev" and import name "events".
      javax.baja.history.BIHistory h = c.getHistory(javax.baja.history.BHistoryId.make("dev", "events"));
      java.util.List<String> texts = new java.util.ArrayList<>();
      for (javax.baja.sys.Cursor<javax.baja.history.BHistoryRecord> r = c.scan(h); r.next(); )
        texts.add(((BBacnetEventRecord)r.get()).getSequenceNumber() + " " + ((BBacnetEventRecord)r.get()).getMessageText());
      // Sequence numbers follow the order the records were added to the log, starting at 1.
      assertEquals(Arrays.asList("1 high", "2 back to normal"), texts);
    }
  }

  /** An event log record holding a notification from analog value 3, with the message text. */
  static byte[] notification(int day, String text) throws Exception
  {
    // Two encoders hold the parts before and after the message text. The text's own bytes are
    // written by hand between them.
    javax.baja.bacnet.io.AsnOutput a = new javax.baja.bacnet.io.AsnOutput(), b = new javax.baja.bacnet.io.AsnOutput();
    a.writeOpeningTag(0); a.writeDate(2026, 12, day, 5); a.writeTime(10, 0, 0, 0); a.writeClosingTag(0);
    a.writeOpeningTag(1); a.writeOpeningTag(1);
    // An object identifier packs type << 22 with the instance. 8<<22|1001 is 33555433, and 2<<22|3
    // is 8388611.
    a.writeUnsignedInteger(0, 1); a.writeUnsignedInteger(1, (8L << 22) | 1001); a.writeUnsignedInteger(2, (2L << 22) | 3);
    a.writeOpeningTag(3); a.writeUnsignedInteger(1, day); a.writeClosingTag(3);
    a.writeUnsignedInteger(4, 5); a.writeUnsignedInteger(5, 100); a.writeEnumerated(6, 5);
    byte[] t = text.getBytes("UTF-8");
    b.writeEnumerated(8, 0); b.writeUnsignedInteger(9, 1); b.writeEnumerated(10, 0); b.writeEnumerated(11, 3);
    b.writeClosingTag(1); b.writeClosingTag(1);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    out.write(a.toByteArray());
    // The length byte counts the charset byte too, so "high" gives 5. One length byte holds only
    // values below 254.
    out.write(new byte[] { 0x7D, (byte)(t.length + 1), 0 });   // [7] character string, UTF-8
    out.write(t);
    out.write(b.toByteArray());
    return out.toByteArray();
  }

  @Test
  public void backupStartedAndDownloadedThroughTheServlet() throws Exception
  {
    BBacnetObjectIdentifier f = sim.addConfigurationFile("servlet.cfg", "by servlet".getBytes());
    // Jetty listens on a free loopback port, read back from its connector after start.
    org.eclipse.jetty.server.Server server = new org.eclipse.jetty.server.Server(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0));
    org.eclipse.jetty.servlet.ServletContextHandler ctx = new org.eclipse.jetty.servlet.ServletContextHandler();
    ctx.setContextPath("/bacnetAws");
    ctx.addServlet(new org.eclipse.jetty.servlet.ServletHolder(new com.tridium.bacnetAws.servlets.BacnetAwsServlet()), "/*");
    server.setHandler(ctx);
    server.start();
    try
    {
      String base = "http://127.0.0.1:" + ((org.eclipse.jetty.server.ServerConnector)server.getConnectors()[0]).getLocalPort() + "/bacnetAws";
      BBackupConfig b = new BBackupConfig();
      b.set(BBackupConfig.deviceAddress, dev.getAddress().newCopy());
      b.set(BBackupConfig.deviceId, ID);
      b.set(BBackupConfig.deviceDirectoryName, BString.make("dev1001"));
      // The backup config is marshalled and URL-encoded into the query, together with the network
      // ord and the password.
      String q = "networkOrd=" + enc("station:|slot:/Bacnet") + "&password=secret&config=" + enc(com.tridium.box.json.BsonEncoderPlugin.marshal(b));
      java.net.HttpURLConnection post = (java.net.HttpURLConnection)new java.net.URL(base + "/backup?" + q).openConnection();
      post.setRequestMethod("POST");
      // The first response line is the id used in the download path. The second is the device
      // directory name.
      String[] lines = new String(readAll(post.getInputStream())).split("\n");
      assertEquals("dev1001", lines[1]);
      java.net.URL get = new java.net.URL(base + "/download/" + lines[0] + "/dev1001.zip");
      java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(get.openStream());
      java.util.List<String> names = new java.util.ArrayList<>();
      for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName() + "=" + new String(readAll(zip)));
      // Zip entries use the same name_instance_(instance-1) naming as the file backup.
      assertTrue(names.toString(), names.contains("servlet.cfg_" + f.getInstanceNumber() + "_" + (f.getInstanceNumber() - 1) + "=by servlet"));
    }
    finally
    {
      server.stop();
    }
  }

  static String enc(String s) throws Exception { return java.net.URLEncoder.encode(s, "UTF-8"); }

  static byte[] readAll(java.io.InputStream in) throws Exception
  {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }

  static BJob job(BOrd ord) throws Exception
  {
    BJob j = (BJob)ord.get();
    // Polls every 50 ms for up to 60 s. The job is returned even if it has not completed, so a
    // timeout shows up as an unexpected state.
    for (long end = System.currentTimeMillis() + 60000; !j.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    return j;
  }

  static BJobState run(BValue ord) throws Exception { return job((BOrd)ord).getJobState(); }
}
