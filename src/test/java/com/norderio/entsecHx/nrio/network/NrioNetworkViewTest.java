package com.norderio.entsecHx.nrio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;
import com.tridium.hx.progress.HxProgressJobDialog;
import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioNetwork;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Test;

/** The NRIO network's view upgrades the modules' firmware over the bus simulator and reloads its table when the job ends. */
public class NrioNetworkViewTest
{
  @Test
  public void upgradeFirmwareRunsTheJobAndReloadsTheTable() throws Exception
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("JobService", new BJobService());
    BNrioBusSim sim = new BNrioBusSim();
    sim.setPortName("nrioHxUpgrade");
    sim.setModules("1=io16");
    st.add("bus", sim);
    BNrioNetwork net = new BNrioNetwork();
    net.getSerialPortConfig().setPortName("nrioHxUpgrade");
    net.setResponseTimeout(BRelTime.make(300));
    BNrio16Module io16 = new BNrio16Module();
    io16.setAddress(1);
    io16.setAvailableVersion("4.2");
    net.add("io16", io16);
    st.add("NrioNetwork", net);
    st.start();

    BHxNrioNetworkView view = BHxNrioNetworkView.INSTANCE;
    HxPage page = new HxPage();
    BJob job = view.submitJob(new HxProgressJobDialog(view.upgradeEvent.getTitle(), view.upgradeFirmware), page.op(net));
    for (long end = System.currentTimeMillis() + 5000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    assertEquals("4.2", sim.module(1).version);
    assertEquals("4.2", io16.getInstalledVersion());

    view.getCommand("UpgradeFirmware").handle(page.op(net, "job", job.getOrdInSession().toString()));
    assertTrue(page.out(), page.out().startsWith("smartTable.reload(") && page.out().contains("hx.poll()"));
  }

  @After
  public void stop()
  {
    st.stop();
    Sys.setStation(null);
  }

  private BStation st;
}
