package com.norderio.entsecHx.nrio.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.entsecHx.HxPage;
import com.tridium.hx.progress.HxProgressJobDialog;
import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.job.BNrioLearnDevicesJob;

import java.util.Collections;

import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;

import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Test;

/** The NRIO network's views over the bus simulator: firmware upgrade, wink, and discovery with the add of a found module. */
public class NrioNetworkViewTest
{
  @Test
  public void upgradeFirmwareRunsTheJobAndReloadsTheTable() throws Exception
  {
    BNrioNetwork net = start(new BNrioNetwork(), "1=io16", "");
    BNrio16Module io16 = new BNrio16Module();
    io16.setAddress(1);
    io16.setAvailableVersion("4.2");
    net.add("io16", io16);

    BHxNrioNetworkView view = BHxNrioNetworkView.INSTANCE;
    HxPage page = new HxPage();
    BJob job = view.submitJob(new HxProgressJobDialog(view.upgradeEvent.getTitle(), view.upgradeFirmware), page.op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    assertEquals("4.2", sim.module(1).version);
    assertEquals("4.2", io16.getInstalledVersion());

    view.getCommand("UpgradeFirmware").handle(page.op(net, "job", job.getOrdInSession().toString()));
    assertTrue(page.out(), page.out().startsWith("smartTable.reload(") && page.out().contains("hx.poll()"));
  }

  @Test
  public void uploadReadsAndDownloadWritesTheModulesThroughTheirDialogs() throws Exception
  {
    BNrioNetwork net = start(new BNrioNetwork(), "1=io16", "");
    BNrio16Module io16 = new BNrio16Module();
    io16.setAddress(1);
    net.add("io16", io16);
    sim.module(1).version = "4.3";
    io16.setConfig(0x1234);

    BHxNrioNetworkView view = BHxNrioNetworkView.INSTANCE;
    HxPage page = new HxPage();
    view.process(page.op(net, "event", "UploadCommand"));
    assertTrue(page.out(), page.out().startsWith("hx.openDialog('Upload',") && page.out().contains("UploadCommandSubmit"));
    view.process(page.op(net, "event", "UploadCommand", "UploadCommandSubmit", "true"));
    assertEquals("4.3", io16.getInstalledVersion());

    view.process(page.op(net, "event", "DownloadCommand", "DownloadCommandSubmit", "true"));
    assertEquals(0x1234, sim.module(1).config);
  }

  @Test
  public void winkTogglesTheSelectedModule() throws Exception
  {
    BNrioNetwork net = start(new BNrioNetwork(), "1=io16", "");
    BNrio16Module io16 = new BNrio16Module();
    io16.setAddress(1);
    io16.setUid(BBlob.make(sim.module(1).uid));
    net.add("io16", io16);

    BHxNrioNetworkView view = BHxNrioNetworkView.INSTANCE;
    HxPage page = new HxPage();
    view.process(page.op(net, "event", "Wink", "selection", "table.slot:/NrioNetwork/io16"));
    assertTrue(sim.module(1).winkEnd > System.currentTimeMillis());
    assertTrue(Flags.isHidden(io16, BNrioDevice.winkDevice) && !Flags.isHidden(io16, BNrioDevice.winkCancel));

    view.process(page.op(net, "event", "Wink"));
    assertEquals(0, sim.module(1).winkEnd);
    assertFalse(Flags.isHidden(io16, BNrioDevice.winkDevice));
  }

  @Test
  public void discoveryFindsTheModuleAndTheViewAddsIt() throws Exception
  {
    LicenseManager.INSTANCE.grantForTest("tridium", "nrio", Collections.singletonMap("device.limit", "none"));
    BNrioNetwork net = start(new BAccessNetwork(), "", "io16");
    BHxNrioNetworkDiscoverView discover = BHxNrioNetworkDiscoverView.INSTANCE;
    HxPage page = new HxPage();
    BNrioLearnDevicesJob job = (BNrioLearnDevicesJob)discover.getAbstractManagerView(page.op(net)).submitDiscoveryJob(page.op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    BNrioLearnDeviceEntry entry = job.getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class)[0];
    assertEquals(BNrioDeviceTypeEnum.io16, entry.getDeviceType());

    BOrd netOrd = BOrd.make("station:|slot:/NrioNetwork");
    HxOp learn = page.at(netOrd, "discover.selection", "discover." + entry.getSlotPath(), "discover.parentOp", netOrd.toString())
      .make("discover", net, null);
    BComponent device = discover.getDeviceSubject(learn);
    discover.handleAdd(device, discover.getDefaultAddName(device, learn), learn);
    BNrio16Module added = net.getChildren(BNrio16Module.class)[0];
    assertArrayEquals(sim.unconfigured(0).uid, added.getUid().copyBytes());
    assertEquals(added.getDisplayName(null), entry.getUsedBy());
    assertTrue(page.out(), page.out().startsWith("smartTable.reload("));
  }

  @Test
  public void discoveryOnThePlainNrioNetworkGivesTheFoundModuleAFreeAddress() throws Exception
  {
    BNrioNetwork net = start(new BNrioNetwork(), "1=io16", "io16");
    BNrio16Module io16 = new BNrio16Module();
    io16.setAddress(1);
    net.add("io16", io16);
    BNrioBusSim.Module found = sim.unconfigured(0);
    BNrioLearnDevicesJob job = (BNrioLearnDevicesJob)BHxNrioNetworkView.INSTANCE.submitDiscoveryJob(new HxPage().op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    BNrioLearnDeviceEntry[] entries = job.getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class);
    assertEquals(2, entries.length);
    assertArrayEquals(found.uid, entries[0].getUid().copyBytes());
    assertEquals(2, entries[0].getAddress());
    assertEquals("4.1", entries[0].getVersion());
  }

  @Test
  public void pageWithTheJobShowsTheLearnRowsWithWinkAndAddsTwoModulesUnderDefaultNames() throws Exception
  {
    BNrioNetwork net = start(new BNrioNetwork(), "", "io16,io16");
    HxPage page = new HxPage();
    BNrioLearnDevicesJob job = (BNrioLearnDevicesJob)BHxNrioNetworkView.INSTANCE.submitDiscoveryJob(page.op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    BOrd netOrd = BOrd.make("station:|slot:/NrioNetwork");
    BHxNrioNetworkView.INSTANCE.write(page.at(netOrd, "discover.discoverJobOrd", job.getAbsoluteOrd().toString()));
    BNrioLearnDeviceEntry[] entries = job.getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class);
    assertTrue(page.out(), page.out().contains("id='discover.wink'") && page.out().contains("<tr id='discover." + entries[1].getSlotPath() + "'>"));

    BHxNrioNetworkDiscoverView discover = BHxNrioNetworkDiscoverView.INSTANCE;
    for (BNrioLearnDeviceEntry entry : entries)
    {
      HxOp learn = page.at(netOrd, "discover.selection", "discover." + entry.getSlotPath(), "discover.parentOp", netOrd.toString())
        .make("discover", net, null);
      BComponent device = discover.getDeviceSubject(learn);
      String name = discover.getDefaultAddName(device, learn);
      discover.handleAdd(device, name, learn);
      assertEquals(name, device.getName());
    }
    assertEquals("Nrio16Module1", net.getChildren(BNrio16Module.class)[1].getName());
  }

  @Test
  public void discoverViewWinksTheUnaddressedModuleOfTheSelectedLearnEntry() throws Exception
  {
    LicenseManager.INSTANCE.grantForTest("tridium", "nrio", Collections.singletonMap("device.limit", "none"));
    BNrioNetwork net = start(new BAccessNetwork(), "", "io16");
    BNrioBusSim.Module found = sim.unconfigured(0);
    HxPage page = new HxPage();
    BNrioLearnDevicesJob job = (BNrioLearnDevicesJob)BHxNrioNetworkView.INSTANCE.submitDiscoveryJob(page.op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    BNrioLearnDeviceEntry entry = job.getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class)[0];

    // the discover pane's op lies two levels under the network page's, as the manager hands it on
    BOrd netOrd = BOrd.make("station:|slot:/NrioNetwork");
    HxOp netOp = page.at(netOrd, "event", "WinkCommand", "selection", "discover." + entry.getSlotPath(), "discover.parentOp", netOrd.toString());
    HxOp managerOp = netOp.make(netOp);
    assertTrue(BHxNrioNetworkDiscoverView.INSTANCE.process(managerOp.make(managerOp)));
    assertTrue(found.winkEnd > System.currentTimeMillis());
    assertTrue(entry.isWinkActive());

    BHxNrioNetworkDiscoverView.INSTANCE.process(managerOp.make(managerOp));
    assertEquals(0, found.winkEnd);
    assertFalse(entry.isWinkActive());
  }

  private <T extends BNrioNetwork> T start(T net, String modules, String unconfigured)
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("JobService", new BJobService());
    sim = new BNrioBusSim();
    sim.setPortName("nrioHxViews");
    sim.setModules(modules);
    sim.setUnconfigured(unconfigured);
    st.add("bus", sim);
    net.getSerialPortConfig().setPortName("nrioHxViews");
    net.setResponseTimeout(BRelTime.make(300));
    net.setRetryCount(0);
    st.add("NrioNetwork", net);
    st.start();
    return net;
  }

  @After
  public void stop()
  {
    st.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  private BStation st;
  private BNrioBusSim sim;
}
