package com.norderio.entsecHx.nrio.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norderio.accessDriver.BAccessNetwork;
import com.tridium.authn.WebStation;
import com.norderio.entsecHx.HxPage;
import com.tridium.hx.progress.HxProgressJobDialog;
import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.job.BNrioLearnDevicesJob;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissionsMap;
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
    // Arguments are the network, the configured modules and the unconfigured modules.
    BNrioNetwork net = start(new BNrioNetwork(), "1=io16", "");
    BNrio16Module io16 = new BNrio16Module();
    io16.setAddress(1);
    // The upgrade writes the available version to the module. Both the simulator and the installed
    // version end up at 4.2.
    io16.setAvailableVersion("4.2");
    net.add("io16", io16);

    BHxNrioNetworkView view = BHxNrioNetworkView.INSTANCE;
    HxPage page = new HxPage();
    BJob job = view.submitJob(new HxProgressJobDialog(view.upgradeEvent.getTitle(), view.upgradeFirmware), page.op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    assertEquals("4.2", sim.module(1).version);
    assertEquals("4.2", io16.getInstalledVersion());

    // After the job, the command answers with script that reloads the table and resumes polling.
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
    // 0x1234 is 4660. A download must carry it to the simulated module's config.
    io16.setConfig(0x1234);

    BHxNrioNetworkView view = BHxNrioNetworkView.INSTANCE;
    HxPage page = new HxPage();
    // Without UploadCommandSubmit the command only opens its dialog. With it, the upload reads the
    // simulator's version 4.3.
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
    // The uid is set from the simulated module so the wink reaches it.
    io16.setUid(BBlob.make(sim.module(1).uid));
    net.add("io16", io16);

    BHxNrioNetworkView view = BHxNrioNetworkView.INSTANCE;
    HxPage page = new HxPage();
    // The table selection has the "table." prefix. Winking sets a future winkEnd, hides the wink
    // action and shows the cancel.
    view.process(page.op(net, "event", "Wink", "selection", "table.slot:/NrioNetwork/io16"));
    assertTrue(sim.module(1).winkEnd > System.currentTimeMillis());
    assertTrue(Flags.isHidden(io16, BNrioDevice.winkDevice) && !Flags.isHidden(io16, BNrioDevice.winkCancel));

    // A second Wink with no selection stops the wink: winkEnd goes back to 0 and the wink action
    // shows again.
    view.process(page.op(net, "event", "Wink"));
    assertEquals(0, sim.module(1).winkEnd);
    assertFalse(Flags.isHidden(io16, BNrioDevice.winkDevice));
  }

  @Test
  public void discoveryFindsTheModuleAndTheViewAddsIt() throws Exception
  {
    // Grants nrio with no device limit. stop() revokes it.
    LicenseManager.INSTANCE.grantForTest("tridium", "nrio", Collections.singletonMap("device.limit", "none"));
    // No configured modules and one unconfigured, so discovery finds exactly one.
    BNrioNetwork net = start(new BAccessNetwork(), "", "io16");
    BHxNrioNetworkDiscoverView discover = BHxNrioNetworkDiscoverView.INSTANCE;
    HxPage page = new HxPage();
    BNrioLearnDevicesJob job = (BNrioLearnDevicesJob)discover.getAbstractManagerView(page.op(net)).submitDiscoveryJob(page.op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    BNrioLearnDeviceEntry entry = job.getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class)[0];
    assertEquals(BNrioDeviceTypeEnum.io16, entry.getDeviceType());

    BOrd netOrd = BOrd.make("station:|slot:/NrioNetwork");
    // Op scoped to the discover pane of the network, with the learn row selected and the parent op
    // given.
    HxOp learn = page.at(netOrd, "discover.selection", "discover." + entry.getSlotPath(), "discover.parentOp", netOrd.toString())
      .make("discover", net, null);
    BComponent device = discover.getDeviceSubject(learn);
    discover.handleAdd(device, discover.getDefaultAddName(device, learn), learn);
    BNrio16Module added = net.getChildren(BNrio16Module.class)[0];
    assertArrayEquals(sim.unconfigured(0).uid, added.getUid().copyBytes());
    // Once added, the learn entry records the added module's display name as its user.
    assertEquals(added.getDisplayName(null), entry.getUsedBy());
    assertTrue(page.out(), page.out().startsWith("smartTable.reload("));
  }

  @Test
  public void discoveryOnThePlainNrioNetworkGivesTheFoundModuleAFreeAddress() throws Exception
  {
    // Address 1 is taken by the configured module, so the unconfigured one is offered the next
    // free address, 2.
    BNrioNetwork net = start(new BNrioNetwork(), "1=io16", "io16");
    BNrio16Module io16 = new BNrio16Module();
    io16.setAddress(1);
    net.add("io16", io16);
    BNrioBusSim.Module found = sim.unconfigured(0);
    BNrioLearnDevicesJob job = (BNrioLearnDevicesJob)BHxNrioNetworkView.INSTANCE.submitDiscoveryJob(new HxPage().op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    BNrioLearnDeviceEntry[] entries = job.getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class);
    // Both the configured and the found module are learned. The found one comes first.
    assertEquals(2, entries.length);
    assertArrayEquals(found.uid, entries[0].getUid().copyBytes());
    assertEquals(2, entries[0].getAddress());
    // The version the simulator reports for the found module.
    assertEquals("4.1", entries[0].getVersion());
  }

  /** The network's page (the /ord route) with a discovery job shows the learn rows; wink and add fired in its discover pane run on the discover view. */
  @Test
  public void pageWithTheJobWinksAndAddsTwoModulesUnderDefaultNames() throws Exception
  {
    BNrioNetwork net = start(new BNrioNetwork(), "", "io16,io16");
    BNrioLearnDevicesJob job = (BNrioLearnDevicesJob)BHxNrioNetworkView.INSTANCE.submitDiscoveryJob(new HxPage().op(net));
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    // Logs in through the form. A 302 redirect means the login was accepted.
    assertEquals(302, web.form("/j_security_check", "j_username=alice&j_password=Secret-123").code);
    // Query of the discover pane: job ord, parent op, path, and a selection prefix that each
    // request completes with an entry's slot path.
    String page = "/ord/station:%7Cslot:/NrioNetwork", pane = "discover.discoverJobOrd=" + URLEncoder.encode(job.getAbsoluteOrd().toString(), "UTF-8")
      + "&discover.parentOp=" + URLEncoder.encode("station:|slot:/NrioNetwork", "UTF-8") + "&path=discover.&discover.selection=discover.";
    String html = web.send("GET", page + "?" + pane, null, null).body;
    // Read after the page is written, so both learn entries exist and the second has its row.
    BNrioLearnDeviceEntry[] entries = job.getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class);
    assertTrue(html, html.contains("id='discover.add'") && html.contains("id='discover.wink'") && html.contains("<tr id='discover." + entries[1].getSlotPath() + "'>"));

    // Wink toggles: the first request starts it on the unconfigured module, the second stops it.
    web.form(page, pane + entries[0].getSlotPath() + "&event=WinkCommand");
    assertTrue(sim.unconfigured(0).winkEnd > System.currentTimeMillis() && entries[0].isWinkActive());
    web.form(page, pane + entries[0].getSlotPath() + "&event=WinkCommand");
    assertEquals(0, sim.unconfigured(0).winkEnd);

    for (BNrioLearnDeviceEntry entry : entries)
    {
      String js = web.form(page, pane + entry.getSlotPath() + "&event=AddCommand").body;
      // AddCommand without submit returns dialog script holding the default name in escaped
      // quotes. That name is captured and submitted back.
      Matcher name = Pattern.compile("addName\\\\' value=\\\\'(\\w+)").matcher(js);
      assertTrue(js, name.find());
      web.form(page, pane + entry.getSlotPath() + "&event=AddCommand&discover.AddCommandSubmit=true&discover.addName=" + name.group(1));
    }
    BNrio16Module[] added = net.getChildren(BNrio16Module.class);
    // The second default name gets suffix 1 because the first is taken. The learn entry records
    // that name as its user.
    assertEquals("Nrio16Module", added[0].getName());
    assertEquals("Nrio16Module1", added[1].getName());
    assertEquals("Nrio16Module1", entries[1].getUsedBy());
  }

  /**
   * Returns the network it was given, typed as passed, after the station starts.
   */
  private <T extends BNrioNetwork> T start(T net, String modules, String unconfigured) throws Exception
  {
    web = new WebStation();
    // Super user, so the login, the page and its commands are allowed.
    web.addUser("alice", "Secret-123").setPermissions(BPermissionsMap.SUPER_USER);
    st = web.station;
    st.getServices().add("JobService", new BJobService());
    sim = new BNrioBusSim();
    sim.setPortName("nrioHxViews");
    sim.setModules(modules);
    sim.setUnconfigured(unconfigured);
    st.add("bus", sim);
    net.getSerialPortConfig().setPortName("nrioHxViews");
    net.setResponseTimeout(BRelTime.make(300));
    // A poll with no answer fails after one 300 ms wait.
    net.setRetryCount(0);
    st.add("NrioNetwork", net);
    st.start();
    return net;
  }

  @After
  public void stop()
  {
    // Clears the station and the license grant, which are global, before the next test.
    st.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  private WebStation web;
  private BStation st;
  private BNrioBusSim sim;
}
