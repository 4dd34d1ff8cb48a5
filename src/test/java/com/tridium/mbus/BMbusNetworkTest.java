package com.tridium.mbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.mbus.actionArgSets.BPrimaryDiscoverOptions;
import com.tridium.mbus.actionArgSets.BLivePointSearchDiscoverOptions;
import com.tridium.mbus.actionArgSets.BSecondaryDiscoverOptions;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.jobs.BMbusAssignBaudRateData;
import com.tridium.mbus.types.BEncodableList;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusCommandTypes;
import com.tridium.mbus.jobs.BMbusTxRxProfile;
import com.tridium.mbus.learn.BMbusDeviceEntry;
import com.tridium.mbus.learn.BMbusHistoryImportEntry;
import com.tridium.mbus.learn.BMbusPointEntry;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.history.BMbusHistoryImport;
import com.tridium.mbus.mspec.BManuSpecDef;
import com.tridium.mbus.mspec.BManuSpecDefElementInt;
import com.tridium.mbus.point.BMbusProxyExt;
import com.tridium.mbus.types.BMbusCommand;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.baja.control.BNumericPoint;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.net.BInternetAddress;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BVector;
import javax.baja.sys.Cursor;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;

import mbussim.BMbusMeterSim;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the driver against a meter simulator over TCP loopback, or over a serial port named MBUS1.
 * Each test builds a new simulator and network. start() mounts them in the one station shared by
 * the class, and stop() removes them again.
 */
public class BMbusNetworkTest
{
  @ClassRule
  public static final TemporaryFolder home = new TemporaryFolder();

  @BeforeClass
  public static void startStation()
  {
    // The mbus licence is granted before any driver component is started.
    javax.baja.license.LicenseManager.INSTANCE.grantForTest("tridium", "mbus", null);
    // Set before the station exists so station files, such as histories, go under the class
    // temporary folder.
    System.setProperty("station.home", home.getRoot().getPath());
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    // Discovery, learn and baud rate jobs need the job service; history import needs the history
    // service.
    st.getServices().add("JobService", new BJobService());
    st.getServices().add("HistoryService", new BHistoryService());
    st.start();
  }

  @Test
  public void pollReadsMeterIntoPointWithUnits() throws Exception
  {
    // Each meter is primary:ident:manufacturer:version:type, separated by commas; this one answers
    // with secondary address 1234567804430104.
    BMbusDevice dev = bus("5:12345678:ABC:1:4");
    // The meter spreads its records over two telegrams, so the second point can only be read by
    // following the further telegram.
    sim.setTelegrams(2);
    BNumericPoint energy = point(dev, "energy", BMbusUnit.wattHours, "Energy", 3);
    BNumericPoint fab = point(dev, "fabrication", BMbusUnit.none, "Fabrication Number", 0);
    ((BMbusProxyExt)fab.getProxyExt()).setRecordNumber(1);
    start();
    new Subscriber().subscribe(energy);
    new Subscriber().subscribe(fab);
    // Exponent 3 scales the meter value, so a simulated 12345 reads as 12345000 Wh.
    waitFor(() -> energy.getOut().getValue() == 12345000 && fab.getOut().getValue() == 87654321);
    assertTrue(energy.getOut().getStatus().isOk() && dev.getAllowMultipleRecords());
    assertEquals(BUnit.getUnit("watt hour"), ((BMbusProxyExt)energy.getProxyExt()).getDeviceFacets().get(BFacets.UNITS));
    // A changed meter value must reach the point through the 50 ms poll, here as 12400 × 10^3.
    sim.meter("12345678").energy = 12400;
    waitFor(() -> energy.getOut().getValue() == 12400000);
  }

  @Test
  public void removedPointLeavesThePollOfTheOthers() throws Exception
  {
    BMbusDevice dev = bus("5:12345678:ABC:1:4");
    BNumericPoint removed = point(dev, "removed", BMbusUnit.wattHours, "Energy", 3);
    BNumericPoint kept = point(dev, "kept", BMbusUnit.wattHours, "Energy", 3);
    start();
    new Subscriber().subscribe(removed);
    new Subscriber().subscribe(kept);
    waitFor(() -> kept.getOut().getValue() == 12345000);
    // Removing one point while polling must leave the other point polled, which the next changed
    // value proves.
    dev.getPoints().remove(removed);
    sim.meter("12345678").energy = 12400;
    waitFor(() -> kept.getOut().getValue() == 12400000);
  }

  @Test
  public void primaryRangeScanFindsMeterAndLearnsEntry() throws Exception
  {
    // The range 4..6 covers only the meter at 5, so the meter at 9 must not be found.
    bus("5:12345678:ABC:1:4,9:11111111:DEF:2:7");
    start();
    BPrimaryDiscoverOptions o = new BPrimaryDiscoverOptions();
    o.getAddrRange().setStart(4);
    o.getAddrRange().setEnd(6);
    // Without a baud rate in the options, a scan on a serial line fails (see
    // primaryScanWithoutBaudRatesOnSerialLineFails).
    searchAt9600(o.getBaudRates(), o.getTxRxProfile());
    assertEquals(BJobState.success, run(net.submitPrimaryDiscoverRangeJob(o)));
    BMbusDeviceData[] found = net.getNetworkDatabase().getDynamicDeviceData();
    assertEquals(1, found.length);
    assertEquals(5, found[0].getPrimaryAddress());
    assertEquals("1234567804430104", found[0].getSecondaryAddress());
    assertEquals("ABC", found[0].getManufacturer());
    assertTrue(found[0].getDynamicPointData().length >= 6);

    // The learn job reads the network database, so it must run after the scan has filled it.
    BJob learn = (BJob)net.submitDeviceDiscoveryJob(BOrd.NULL).get(net);
    assertEquals(BJobState.success, run(learn.getSlotPathOrd()));
    assertEquals("12345678", learn.getChildren(BMbusDeviceEntry.class)[0].getIdentNumber());
  }

  @Test
  public void secondaryAddressScanSelectsListedIdent() throws Exception
  {
    bus("5:12345678:ABC:1:4,9:11111111:DEF:2:7");
    start();
    BSecondaryDiscoverOptions o = new BSecondaryDiscoverOptions();
    // Only listed idents are selected; 22222222 is on no meter, so one device is expected.
    o.getFilters().setSecondaryAddresses("11111111, 22222222");
    o.getFilters().setOptimiseSpeeds(false);
    searchAt9600(o.getBaudRates(), o.getTxRxProfile());
    assertEquals(BJobState.success, run(net.submitSecondaryAddressScanJob(o)));
    BMbusDeviceData[] found = net.getNetworkDatabase().getDynamicDeviceData();
    assertEquals(1, found.length);
    // DEF, version 2, type 7 gives the manufacturer, version and type part 10A60207.
    assertEquals("1111111110A60207", found[0].getSecondaryAddress());
    assertEquals(BMbusAddressing.secondary, found[0].getAddressMode());
  }

  @Test
  public void secondarySearchSeparatesCollidingMeters() throws Exception
  {
    // Two meters share manufacturer, version, type and the ident prefix 123456, and a third sits
    // at primary address 0; all three must still come out separately.
    bus("5:12345678:ABC:1:4,9:12345699:ABC:1:4,0:87000000:DEF:2:7");
    start();
    BSecondaryDiscoverOptions o = new BSecondaryDiscoverOptions();
    searchAt9600(o.getBaudRates(), o.getTxRxProfile());
    assertEquals(BJobState.success, run(net.submitFullSecondaryDiscoverJob(o)));
    assertEquals(3, net.getNetworkDatabase().getDynamicDeviceData().length);
  }

  @Test
  public void livePointSearchReadsEveryTelegram() throws Exception
  {
    BMbusDevice dev = bus("5:12345678:ABC:1:4");
    sim.setTelegrams(2);
    start();
    // Cleared so the live search writes its points into the database read below.
    net.setInhibitDatabaseUpdate(false);
    BLivePointSearchDiscoverOptions o = new BLivePointSearchDiscoverOptions();
    // At least the meter's two telegrams, so every record is reached.
    o.setMaxSequentialReads(5);
    assertEquals(BJobState.success, run(dev.submitLivePointsDiscoveryJob(o)));
    BMbusPointData[] points = net.getNetworkDatabase().getSpecificDeviceInformation(dev).getDynamicPointData();
    assertTrue(points.length >= 7);
    // The last record comes from the second telegram.
    assertEquals("Fabrication Number", points[points.length - 1].getDescription());
    assertEquals(2, points[points.length - 1].getRecordNumber());

    BJob learnPoints = (BJob)net.submitPointDiscoveryJob(BOrdList.make(dev.getSlotPathOrd())).get(net);
    assertEquals(BJobState.success, run(learnPoints.getSlotPathOrd()));
    // One point entry is expected per database point.
    assertEquals(points.length, learnPoints.getChildren(BMbusPointEntry.class).length);
    BJob learnHistories = (BJob)net.submitHistoryImportDiscoveryJob(dev.getSlotPathOrd()).get(net);
    assertEquals(BJobState.success, run(learnHistories.getSlotPathOrd()));
    BMbusHistoryImportEntry energy = learnHistories.getChildren(BMbusHistoryImportEntry.class)[0];
    assertEquals(BHistoryId.make("meter", "Energy"), energy.getHistoryId());
    assertEquals(-1, energy.getStorageNumber());
  }

  @Test
  public void assignAddressMovesMeterAndDeviceOrEveryMeter() throws Exception
  {
    BMbusDevice dev = bus("5:12345678:ABC:1:4");
    start();
    // Moves both the simulated meter and the device's own primary address.
    dev.assignAddress(BInteger.make(7));
    waitFor(() -> dev.getPrimaryAddress() == 7);
    assertEquals(7, sim.meter("12345678").primaryAddress);
    // Only the meter's address is checked for the network-wide assign.
    net.assignAddress(BInteger.make(9));
    waitFor(() -> sim.meter("12345678").primaryAddress == 9);
  }

  @Test
  public void assignBaudRateSwitchesMeterAndDevice() throws Exception
  {
    BMbusDevice dev = bus("5:12345678:ABC:1:4");
    start();
    BOrd job = net.submitAssignBaudRateJob(new BMbusAssignBaudRateData(BMbusBaudRate.baud2400, new BMbusDevice[] { dev }));
    assertEquals(BJobState.success, run(job));
    assertEquals(BMbusBaudRate.baud2400, dev.getBaudRate());
    assertEquals(2400, sim.meter("12345678").baudRate);
  }

  @Test
  public void deviceUpdateFillsIdentityFromMeter() throws Exception
  {
    BMbusDevice dev = bus("5:12345678:ABC:1:4");
    // The primary discover job identifies the device by this secondary address before filling in
    // its identity.
    dev.setSecondaryAddress("1234567804430104");
    start();
    BOrd job = net.submitPrimaryDiscoverJob(BEncodableList.make(new String[] { dev.getSlotPathOrd().toString() }));
    assertEquals(BJobState.success, run(job));
    assertEquals("12345678", dev.getIdentNumber());
    assertEquals("ABC", dev.getManufacturer());
    assertEquals(BMbusDeviceTypeId.heat, dev.getDeviceTypeId());
  }

  @Test
  public void manufacturerSpecificLayoutDecodesIntoPoint() throws Exception
  {
    BMbusDevice dev = bus("5:12345678:ABC:1:4");
    BManuSpecDef def = new BManuSpecDef();
    BManuSpecDefElementInt counter = new BManuSpecDefElementInt();
    counter.setLength(2);
    def.add("counter", counter);
    dev.add("layout", def);
    BNumericPoint p = point(dev, "counter", BMbusUnit.none, "", 0);
    start();
    ((BMbusProxyExt)p.getProxyExt()).setManuSpecDefElementOrd(counter.getSlotPathOrd());
    new Subscriber().subscribe(p);
    // The simulator's manufacturer-specific data holds 0x1234 in the two bytes the element reads.
    waitFor(() -> p.getOut().getValue() == 0x1234);
  }

  @Test
  public void historyImportStoresDueDateAndCurrentReadings() throws Exception
  {
    BMbusDevice dev = bus("5:12345678:ABC:1:4");
    BMbusHistoryImport imp = new BMbusHistoryImport();
    imp.setHistoryId(BHistoryId.make("meter", "energy"));
    imp.setDescription("Energy");
    imp.setMbusUnit(BMbusUnit.wattHours);
    imp.setExponent(3);
    dev.getHistory().add("energy", imp);
    start();
    imp.execute();
    // A non-null last success marks the end of the import.
    waitFor(() -> !imp.getLastSuccess().isNull());
    BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    try (HistoryDatabaseConnection c = hs.getDatabase().getDbConnection(null);
         Cursor<BHistoryRecord> r = c.scan(c.getHistory(imp.getHistoryId())))
    {
      // The due-date reading is stored first with its own timestamp, then the current reading, and
      // nothing else.
      assertTrue(r.next());
      assertEquals(12000000, ((BNumericTrendRecord)r.get()).getValue(), 0.1);
      assertEquals(2024, r.get().getTimestamp().getYear());
      assertTrue(r.next());
      assertEquals(12345000, ((BNumericTrendRecord)r.get()).getValue(), 0.1);
      assertFalse(r.next());
    }
  }

  @Test
  public void serialNetworkSelectsMeterBySecondaryAddressAndPings() throws Exception
  {
    // Built by hand because this device is selected by secondary address only, while the meter
    // sits at primary address 3.
    sim = new BMbusMeterSim();
    sim.setPortName("MBUS1");
    sim.setMeters("3:12345678:ABC:1:4");
    net = new BMbusNetwork();
    net.getSerialPortConfig().setPortName("MBUS1");
    BMbusDevice dev = new BMbusDevice();
    dev.setAddressMode(BMbusAddressing.secondary);
    dev.setSecondaryAddress("1234567804430104");
    dev.setBaudRate(BMbusBaudRate.baud9600);
    dev.setResetRequiredForPing(false);
    net.add("meter", dev);
    start();
    // Status 0x04 must appear as Power Low after the next ping.
    sim.meter("12345678").status = 0x04;
    dev.ping();
    assertFalse(dev.isDown());
    assertEquals("Power Low", dev.getMbusMeterStatusDescription());
    // With the simulator stopped the ping gets no answer, so the device goes down; stop() copes
    // with a simulator already stopped.
    sim.stop();
    dev.ping();
    assertTrue(dev.isDown());
  }

  @Test
  public void primaryScanWithoutBaudRatesOnSerialLineFails() throws Exception
  {
    // Default options list no baud rate.
    serial("5:12345678:ABC:1:4");
    start();
    assertEquals(BJobState.failed, run(net.submitPrimaryDiscoverRangeJob(new BPrimaryDiscoverOptions())));
  }

  @Test
  public void secondaryAddressScanOptimisingSpeedsAlsoTriesOwnTimings() throws Exception
  {
    bus("9:11111111:DEF:2:7");
    start();
    BSecondaryDiscoverOptions o = new BSecondaryDiscoverOptions();
    // Speed optimising is left at its default here, unlike the test above.
    o.getFilters().setSecondaryAddresses("11111111");
    searchAt9600(o.getBaudRates(), o.getTxRxProfile());
    assertEquals(BJobState.success, run(net.submitSecondaryAddressScanJob(o)));
    assertEquals(1, net.getNetworkDatabase().getDynamicDeviceData().length);
  }

  @Test
  public void singleDeviceScanWithoutRetriesFindsMeter() throws Exception
  {
    bus("5:12345678:ABC:1:4");
    start();
    BPrimaryDiscoverOptions o = new BPrimaryDiscoverOptions();
    searchAt9600(o.getBaudRates(), o.getTxRxProfile());
    assertEquals(BJobState.success, run(net.submitSingleDeviceDiscoveryJob(o)));
    assertEquals(1, net.getNetworkDatabase().getDynamicDeviceData().length);
  }

  @Test
  public void commandWithCurrentDateAndTimeChildIsSent() throws Exception
  {
    BMbusDevice dev = serial("5:12345678:ABC:1:4");
    BMbusCommand cmd = new BMbusCommand();
    cmd.setCommandType(BMbusCommandTypes.command);
    cmd.setCommand("017F05");
    BMbusCommand date = new BMbusCommand();
    date.setCommandType(BMbusCommandTypes.currentDateAndTime);
    cmd.add("date", date);
    dev.add("cmd", cmd);
    start();
    cmd.execute();
    // Nine bytes are the three command bytes followed by six from the date-and-time child.
    waitFor(() -> sim.meter("12345678").lastWritten.length == 9);
    // Masking stops the signed bytes from extending their sign when they are combined.
    assertEquals(0x046D, ((sim.meter("12345678").lastWritten[3] & 0xFF) << 8) | (sim.meter("12345678").lastWritten[4] & 0xFF));
  }

  @After
  public void stop() throws Exception
  {
    // The TCP network's communication is stopped before the network component itself.
    if (net instanceof BMbusTcpIpNetwork) ((BMbusTcpIpNetwork)net).stopComm();
    net.stop();
    if (sim.isRunning()) sim.stop();
    // Both are removed so the next test can mount new ones under the same names.
    Sys.getStation().remove(net);
    Sys.getStation().remove(sim);
  }

  private BMbusDevice bus(String meters) throws Exception
  {
    int port;
    // The port is freed before the simulator binds it.
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    sim = new BMbusMeterSim();
    sim.setTcpPort(port);
    sim.setMeters(meters);
    BMbusTcpIpNetwork tcp = new BMbusTcpIpNetwork();
    tcp.setIpAddress(new BInternetAddress("127.0.0.1:" + port));
    net = tcp;
    // A 50 ms poll rate lets value changes show well within waitFor.
    net.getPollScheduler().setNormalRate(BRelTime.make(50));
    BMbusDevice dev = new BMbusDevice();
    dev.setPrimaryAddress(5);
    dev.setBaudRate(BMbusBaudRate.baud9600);
    dev.setResetRequired(false);
    net.add("meter", dev);
    return dev;
  }

  private BMbusDevice serial(String meters)
  {
    sim = new BMbusMeterSim();
    sim.setPortName("MBUS1");
    sim.setMeters(meters);
    net = new BMbusNetwork();
    net.getSerialPortConfig().setPortName("MBUS1");
    BMbusDevice dev = new BMbusDevice();
    dev.setPrimaryAddress(5);
    dev.setBaudRate(BMbusBaudRate.baud9600);
    dev.setResetRequired(false);
    net.add("meter", dev);
    return dev;
  }

  private void start()
  {
    // The simulator is mounted first so it is listening when the network opens its connection.
    Sys.getStation().add("sim", sim);
    Sys.getStation().add("net", net);
    // Short timeout, no retries and no delay let a missing meter fail quickly in scans.
    net.setResponseTimeout(BRelTime.make(300));
    net.setRetryCount(0);
    net.setInterMessageDelay(BRelTime.make(0));
    // Tests use the network only after communication is active.
    waitFor(() -> net.isCommActive());
  }

  /**
   * Discovery jobs use their own baud list and timings rather than the network's; these keep scans
   * at 9600 and short.
   */
  private static void searchAt9600(BVector baudRates, BMbusTxRxProfile p)
  {
    baudRates.add("b", BMbusBaudRate.baud9600);
    p.setResponseTimeout(BRelTime.make(150));
    p.setRetryCount(0);
    p.setInterMessageDelay(BRelTime.make(0));
    p.setInitialisationDelay(BRelTime.make(0));
  }

  /** Waits for the job of the ord to end; its state. */
  private BJobState run(BOrd job)
  {
    // The job ord is resolved against the network.
    BJob j = (BJob)job.get(net);
    waitFor(() -> j.getJobState().isComplete());
    return j.getJobState();
  }

  /**
   * A proxy point matched by unit, description and exponent; the point's value is the meter value
   * times 10^exponent.
   */
  private static BNumericPoint point(BMbusDevice dev, String name, BMbusUnit unit, String description, int exponent)
  {
    BNumericPoint p = new BNumericPoint();
    BMbusProxyExt ext = new BMbusProxyExt();
    ext.setMbusUnit(unit);
    ext.setDescription(description);
    ext.setExponent(exponent);
    p.setProxyExt(ext);
    dev.getPoints().add(name, p);
    return p;
  }

  private static void waitFor(BooleanSupplier c)
  {
    // Checks every 20 ms for up to 60 s, then fails the test.
    long end = System.currentTimeMillis() + 60000;
    while (!c.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
  }

  private BMbusMeterSim sim;
  private BAbstractMbusNetwork net;
}
