package com.norderio.entsecHx.factory.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.entsecHx.HxPage;
import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.smartTableHx.SmartCommand;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Test;

/** A network view built from the template over the station's NRIO bus: its device manager lists the modules, discovery finds an unaddressed one and the discovery view adds it. */
public class TemplateNetworkViewTest
{
  /** The network view a driver module makes from the template: IO-16 modules, learned by discovery, told apart by uid. */
  static class NrioTemplateView extends BHxTemplateNetworkView
  {
    /**
     * Discovery is on, learn rows are NRIO learn entries, and "uid" is the property that tells a
     * learned module apart from one already added. The test below relies on this to refuse a
     * second add.
     */
    protected boolean supportsDiscovery() { return true; }
    protected Type getNetworkDeviceType() { return BNrio16Module.TYPE; }
    protected Type getLearnDeviceType() { return BNrioLearnDeviceEntry.TYPE; }
    protected String getUniqueProperty() { return "uid"; }
    protected void initNetworkMenuCommands() {}
    protected void initLearnMenuCommands() {}
    protected SmartCommand[] getNetworkMenuCommands() { return null; }
    protected SmartCommand[] getLearnMenuCommands() { return null; }
  }

  @Test
  public void templateViewsDiscoverAndAddAModule() throws Exception
  {
    BNrioNetwork net = start();
    NrioTemplateView view = new NrioTemplateView();
    // The template's manager view is the shared device manager singleton, not a view of its own.
    assertSame(BHxDeviceManagerView.INSTANCE, view.getManagerView());
    HxPage page = new HxPage();
    BJob job = view.getManagerView().submitDiscoveryJob(page.op(net));
    // Polls every 10 ms for at most 60 s. If the job has not finished by then, the assertions
    // below fail instead of the test hanging.
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);

    BOrd netOrd = BOrd.make("station:|slot:/NrioNetwork");
    // With discover.discoverJobOrd set to the job, one write renders both the device table and the
    // discovery pane's learn rows.
    view.write(page.at(netOrd, "discover.discoverJobOrd", job.getOrdInSession().toString()));
    String html = page.out();
    // Learn row of the unconfigured module: address 2, because the simulator already holds a
    // configured module at 1, and type Io16. The group captures the slot path after the pane's
    // "discover." prefix.
    Matcher learnRow = Pattern.compile("<tr id='discover\\.(slot:[^']*)'><td>2</td><td>Io16</td>").matcher(html);
    assertTrue(html, html.contains("<tr id='slot:/NrioNetwork/one'>") && learnRow.find());

    // The selection carries the "discover." prefix, the same id the learn row has in the page.
    HxOp netOp = page.at(netOrd, "discover.selection", "discover." + learnRow.group(1));
    // getDeviceSubject and handleAdd read the selection from this op scoped to the "discover"
    // pane.
    HxOp discoverOp = netOp.make("discover", netOp);
    BHxDeviceDiscoveryView discover = (BHxDeviceDiscoveryView)view.getManagerView().getDiscoverView(netOp);
    BComponent device = discover.getDeviceSubject(discoverOp);
    discover.handleAdd(device, discover.getDefaultAddName(device, discoverOp), discoverOp);
    BNrio16Module added = (BNrio16Module)net.get("Nrio16Module");
    // The added module takes the uid of the simulator's first unconfigured module and the address
    // offered in its learn row.
    assertArrayEquals(sim.unconfigured(0).uid, added.getUid().copyBytes());
    assertEquals(2, added.getAddress());

    try
    {
      // The learn entry is now used by the added module, so resolving it again throws.
      discover.getDeviceSubject(discoverOp);
      fail("a module in use added twice");
    }
    catch (BajaRuntimeException expected)
    {
      assertEquals("device already in use", expected.getMessage());
    }
    view.write(page.at(netOrd));
    // The lazy match walks only the cells of the new module's row, up to its {ok} status cell.
    assertTrue(page.out(), Pattern.compile("<tr id='slot:/NrioNetwork/Nrio16Module'>(<td>[^<]*</td>)*?<td>\\{ok\\}</td>").matcher(page.out()).find());
  }

  private BNrioNetwork start()
  {
    // Grants nrio with no device limit. stop() revokes it so later tests start without the grant.
    LicenseManager.INSTANCE.grantForTest("tridium", "nrio", Collections.singletonMap("device.limit", "none"));
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("JobService", new BJobService());
    sim = new BNrioBusSim();
    // Must equal the network's port name so the network talks to this simulator.
    sim.setPortName("nrioTemplate");
    // One configured IO-16 at address 1, plus one unconfigured IO-16 for discovery to find.
    sim.setModules("1=io16");
    sim.setUnconfigured("io16");
    st.add("bus", sim);
    BNrioNetwork net = new BAccessNetwork();
    net.getSerialPortConfig().setPortName("nrioTemplate");
    // A poll that gets no answer fails after a single 300 ms wait, with no retries.
    net.setResponseTimeout(BRelTime.make(300));
    net.setRetryCount(0);
    BNrio16Module one = new BNrio16Module();
    one.setAddress(1);
    net.add("one", one);
    st.add("NrioNetwork", net);
    // Started only after the simulator, network and module are all in place.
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

  private BStation st;
  private BNrioBusSim sim;
}
