package com.tridium.bacnetEde;

import static org.junit.Assert.*;

import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnetEde.jobs.BDeviceDiscoveryJob;
import com.tridium.bacnetEde.jobs.BEdeDiscoveryDevice;
import com.tridium.bacnetEde.jobs.BEdeDiscoveryLog;
import com.tridium.bacnetEde.jobs.BHistoryImportDiscoveryJob;
import com.tridium.bacnetEde.jobs.BPointDiscoveryJob;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EdeDiscoveryTest
{
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Before
  public void makeFiles() throws Exception
  {
    // Object types in the fourth column are BACnet numbers: 8 device, 0 analog input, 19
    // multi-state value, 20 trend log. The quoted description keeps its comma as part of the
    // field. Units 62 is expected to come out as celsius, and state text reference 7 points into
    // states.csv.
    File ede = write("site.csv",
      "PROJECT_NAME,test\n" +
      "VERSION_OF_REFERENCEFILE,1\n" +
      "# keyname,device,name,type,instance,description,default,min,max,settable,cov,hi,low,states,units,vsa,nc\n" +
      "dev1,100,Device1,8,100,The device,,,,,,,,,,,\n" +
      "temp1,100,RoomTemp,0,1,\"Room, north\",21.5,0,50,N,Y,,,,62,,\n" +
      "mode1,100,Mode,19,2,Operating mode,On,,,Y,N,,,7,,,\n" +
      "log1,100,TempLog,20,3,Trend of temp,,,,,,,,,,,\n");
    // State text row 7 holds an empty text between Off and On. The mode point's range is expected
    // to give On for ordinal 2.
    File states = write("states.csv", "# id,texts\n7,Off,,On,Auto\n");
    config = new BEdeConfig();
    config.setEdePath(BOrd.make("file:" + ede));
    config.setStateTextsPath(BOrd.make("file:" + states));
    // Instance 100 limits point and history discovery to the objects whose device column is 100.
    config.setDeviceObjInstance(100);
  }

  /** The device discovery reads the EDE file's device rows into discovered devices. */
  @Test
  public void deviceDiscoveryReadsDevices()
  {
    BDeviceDiscoveryJob job = new BDeviceDiscoveryJob(null, config);
    // The assertions read the state right after this call, so runJob must finish the work before
    // it returns.
    job.runJob(null);
    assertEquals(BJobState.success, job.getJobState());
    BEdeDiscoveryDevice[] devices = job.getChildren(BEdeDiscoveryDevice.class);
    assertEquals(1, devices.length);
    assertEquals("Device1", devices[0].getDeviceName());
    assertEquals(100, devices[0].getObjectId().getInstanceNumber());
  }

  /** The point discovery makes a point of each object of the device, with units and state texts from the files. */
  @Test
  public void pointDiscoveryReadsPoints()
  {
    BPointDiscoveryJob job = new BPointDiscoveryJob(config, null);
    job.runJob(null);
    assertEquals(BJobState.success, job.getJobState());
    BDiscoveryPoint[] points = job.getChildren(BDiscoveryPoint.class);
    // Only instances 1 and 2 are checked, so the device and trend log rows may or may not also be
    // listed here.
    assertTrue(points.length >= 2);
    BDiscoveryPoint temp = find(points, 1);
    assertEquals("celsius", String.valueOf(temp.getFacets().get("units")));
    BEdeRecord mode = (BEdeRecord)find(points, 2).get("EDERecord");
    // The description is kept slot-escaped in the record, so it is unescaped before comparing.
    assertEquals("Room, north", javax.baja.naming.SlotPath.unescape(((BEdeRecord)temp.get("EDERecord")).getDescription()));
    assertEquals("On", mode.getStateTextRange().getTag(2));
  }

  /** The history import discovery lists the device's trend logs. */
  @Test
  public void historyDiscoveryFindsTrendLogs()
  {
    BHistoryImportDiscoveryJob job = new BHistoryImportDiscoveryJob(config, 100);
    job.runJob(null);
    BEdeDiscoveryLog[] logs = job.getChildren(BEdeDiscoveryLog.class);
    assertEquals(1, logs.length);
    assertEquals("TempLog", logs[0].getObjectName());
  }

  /** The EDE device manager is a view of BACnet networks (not the preferred one) and lists the network's devices. */
  @Test
  public void edeDeviceManagerOnNetwork()
  {
    javax.baja.bacnet.BBacnetNetwork net = new javax.baja.bacnet.BBacnetNetwork();
    javax.baja.agent.AgentInfo agent = net.getAgents(null).get(com.tridium.bacnetEde.wb.BEdeBacnetDeviceManager.TYPE.toString());
    assertNotNull(agent);
    // A non-default agent means this manager is offered as a view but is not the one opened first.
    assertFalse(agent.isDefault());
    com.tridium.bacnetEde.wb.BEdeBacnetDeviceManager mgr = new com.tridium.bacnetEde.wb.BEdeBacnetDeviceManager();
    mgr.loadValue(net, null);
    assertSame(net, mgr.getNetwork());
  }

  /** A BACnet device offers the EDE point manager; its discover reads the device's EDE points into the learn pane, which offers each its point types. */
  @Test
  public void edePointManagerLearnsTheDevicePoints() throws Exception
  {
    javax.baja.bacnet.BBacnetDevice dev = new javax.baja.bacnet.BBacnetDevice();
    // Instance 100 matches the device column of the EDE rows, so the point discovery finds this
    // device's objects.
    dev.getConfig().getDeviceObject().setObjectId(javax.baja.bacnet.datatypes.BBacnetObjectIdentifier.make(8, 100));
    javax.baja.agent.AgentInfo agent = dev.getAgents(null).get(com.tridium.bacnetEde.wb.BEdeBacnetPointManager.TYPE.toString());
    assertFalse(agent.isDefault());
    com.tridium.bacnetEde.wb.BEdeBacnetPointManager mgr = (com.tridium.bacnetEde.wb.BEdeBacnetPointManager)agent.getInstance();
    mgr.loadValue(dev, null);
    // Registers the config with the workbench EDE service so the discover dialog can offer it.
    com.tridium.bacnetEde.wb.BWbEdeService.getService().add("site?", config);
    // Answers the next dialog the discover command opens. It picks the last config in the
    // drop-down, taken to be the one just added, then presses OK.
    com.tridium.platcrypto.ui.DialogAnswers.install().then(s -> {
      javax.baja.ui.BListDropDown list = com.tridium.platcrypto.ui.DialogAnswers.find((javax.baja.sys.BComplex)s, javax.baja.ui.BListDropDown.class).get(0);
      list.setSelectedIndex(list.getList().getItemCount() - 1);
      ((com.tridium.ui.BOptionDialog)s).close(javax.baja.ui.BDialog.OK); });
    for (javax.baja.workbench.mgr.MgrController.IMgrCommand c : mgr.getController().getCommands())
      if (c instanceof javax.baja.workbench.mgr.MgrController.MgrCommand && "discover".equals(((javax.baja.workbench.mgr.MgrController.MgrCommand)c).getId())) c.invoke();
    // wait for the job to end and the manager to hand it to the learn pane (jobComplete fills the roots)
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
      && !(mgr.getLearn().getJob() != null && mgr.getLearn().getJob().getJobState().isComplete() && mgr.getLearn().getRoots().length > 0); ) Thread.sleep(20);
    // Copies the roots into a BDiscoveryPoint array so that find can search them. This throws
    // ArrayStoreException if any root is not a BDiscoveryPoint.
    BDiscoveryPoint[] rows = java.util.Arrays.copyOf(mgr.getLearn().getRoots(), mgr.getLearn().getRoots().length, BDiscoveryPoint[].class);
    // The analog input row is not settable (N), so it is expected as a read-only numeric point.
    // The multi-state row is settable (Y), so it is expected as a writable enum point.
    assertEquals("control:NumericPoint", mgr.getLearn().toTypes(find(rows, 1))[0].toString());
    assertEquals("control:EnumWritable", mgr.getLearn().toTypes(find(rows, 2))[0].toString());
  }

  /** A row that leaves out the optional columns at its end is read with their defaults. */
  @Test
  public void rowWithoutOptionalColumnsIsRead() throws Exception
  {
    // Overwrites the file the config already points to. The second row stops after the instance
    // column.
    Files.write(new File(dir.getRoot(), "site.csv").toPath(),
      "dev1,100,Device1,8,100,d,,,,,,,,,,,\ntemp2,100,Room2,0,5\n".getBytes(StandardCharsets.UTF_8));
    BPointDiscoveryJob job = new BPointDiscoveryJob(config, null);
    job.runJob(null);
    assertEquals(BJobState.success, job.getJobState());
    assertNotNull(find(job.getChildren(BDiscoveryPoint.class), 5));
  }

  /** A row whose present value is no number fails the import; a missing EDE file fails the job. */
  @Test
  public void badRowsAndMissingFileFail() throws Exception
  {
    // The analog row's present value column holds "abc".
    Files.write(new File(dir.getRoot(), "site.csv").toPath(),
      "dev1,100,Device1,8,100,d,,,,,,,,,,,\nbad,100,Bad,0,9,d,abc,,,,,,,,,,\n".getBytes(StandardCharsets.UTF_8));
    // A copy, so that clearing its EDE path below leaves the field config untouched.
    BEdeConfig c = (BEdeConfig)config.newCopy();
    BPointDiscoveryJob job = new BPointDiscoveryJob(c, null);
    job.runJob(null);
    assertEquals(BJobState.failed, job.getJobState());

    // With no EDE file to read, the device discovery is expected to fail rather than find nothing.
    c.setEdePath(BOrd.NULL);
    BDeviceDiscoveryJob none = new BDeviceDiscoveryJob(null, c);
    none.runJob(null);
    assertEquals(BJobState.failed, none.getJobState());
  }

  /**
   * Fails the test, naming the instance, when no point has it.
   */
  private static BDiscoveryPoint find(BDiscoveryPoint[] points, int instance)
  {
    for (BDiscoveryPoint p : points) if (p.getObjectId().getInstanceNumber() == instance) return p;
    throw new AssertionError("no point " + instance);
  }

  private File write(String name, String text) throws Exception
  {
    File f = new File(dir.getRoot(), name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  private BEdeConfig config;
}
