package com.tridium.nrio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.nrio.components.BNrioLearnDeviceEntry;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBlob;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Wink and firmware upgrade against a simulated bus in a running station.
 */
public class NrioWinkFirmwareTest
{
  @Test
  public void winkReachesTheUnaddressedModuleByUid()
  {
    // This module has no address, so only its uid can reach it.
    BNrioBusSim.Module m = sim.unconfigured(0);
    BNrioLearnDeviceEntry entry = new BNrioLearnDeviceEntry();
    entry.setUid(BBlob.make(m.uid));
    entry.doWinkDevice(net, null);
    assertTrue(entry.isWinkActive());
    assertTrue(m.winkEnd > System.currentTimeMillis());
    // A second wink turns the wink off, and the module's wink end goes back to 0.
    entry.doWinkDevice(net, null);
    assertFalse(entry.isWinkActive());
    assertEquals(0, m.winkEnd);
  }

  @Test
  public void upgradeJobSendsEachModuleItsAvailableVersion() throws Exception
  {
    BNrio16Module dev = new BNrio16Module();
    dev.setAddress(1);
    dev.setAvailableVersion("4.2");
    net.add("io16", dev);
    // The returned ord is resolved against the network to find the job.
    BJob job = (BJob)net.upgradeFirmware().get(net);
    long end = System.currentTimeMillis() + 60000;
    while (!job.getJobState().isComplete() && System.currentTimeMillis() < end) Thread.sleep(10);
    assertEquals(BJobState.success, job.getJobState());
    assertEquals("4.2", sim.module(1).version);
    assertEquals("4.2", dev.getInstalledVersion());
  }

  @Before
  public void start()
  {
    // The upgrade runs as a job, so the station needs a JobService.
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("JobService", new BJobService());
    sim = new BNrioBusSim();
    sim.setPortName("nrioWink");
    sim.setModules("1=io16");
    sim.setUnconfigured("io16");
    st.add("bus", sim);
    net = new BNrioNetwork();
    net.getSerialPortConfig().setPortName("nrioWink");
    net.setResponseTimeout(BRelTime.make(300));
    net.setRetryCount(0);
    st.add("NrioNetwork", net);
    st.start();
  }

  @After
  public void stop()
  {
    st.stop();
    Sys.setStation(null);
  }

  private BStation st;
  private BNrioBusSim sim;
  private BNrioNetwork net;
}
