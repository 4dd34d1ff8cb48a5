package com.tridium.nmilestone;

import static com.tridium.nmilestone.MilestoneNetworkTest.await;

import com.tridium.ndriver.comm.tcp.TcpLinkLayer;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

import java.io.File;
import java.util.Collections;

import javax.baja.io.ValueDocDecoder;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import milestonesim.BMilestoneServerSim;

import org.junit.Test;

public class MilestoneStationCameraTest
{
  /**
   * The camera of the station database (station/config.bog), there at start: when the image server
   * refuses its PTZ on a new session, the driver connects it from the reply, and it pans.
   */
  @Test
  public void refusedPtzConnectsTheStationCameraAndItPans() throws Exception
  {
    Sys.getLicenseManager().grantForTest("tridium", "milestoneVideo", Collections.singletonMap("camera.limit", "2"));
    Sys.getLicenseManager().grantForTest("tridium", "videoDriver", null);
    BStation shipped;
    // The path is relative to the working directory.
    try (ValueDocDecoder d = new ValueDocDecoder(new File("station/config.bog"))) { shipped = (BStation)d.decodeDocument(); }
    BMilestoneServerSim sim = (BMilestoneServerSim)shipped.get("MilestoneServer");
    BMilestoneNetwork net = (BMilestoneNetwork)shipped.get("Drivers").asComponent().get("MilestoneNetwork");
    // Both are detached from the decoded station so that they can be added to the new one.
    shipped.remove("MilestoneServer");
    shipped.get("Drivers").asComponent().remove("MilestoneNetwork");
    // Port 0 lets the simulator bind free ports in place of the shipped ones.
    sim.setPort(0);
    sim.setCentralPort(0);
    sim.start(); // binds free ports before the network is pointed at them
    BMilestoneDvr dvr = (BMilestoneDvr)net.get("Dvr");
    dvr.setMilestoneImageServerPort(sim.getLocalPort());
    dvr.setMilestoneCentralPort(sim.getLocalCentralPort());
    BStation st = new BStation();
    st.add("MilestoneServer", sim);
    st.add("MilestoneNetwork", net);
    Sys.setStation(st);
    st.start();
    try
    {
      BMilestoneCamera cam = (BMilestoneCamera)dvr.getCameras().get("Lobby");
      // The test waits for login and for a settled PTZ connection before replacing the session.
      await(() -> !sim.loggedIn.isEmpty() && cam.milestonePtzConnectionEstablished && !cam.establishingMilestonePtzConnection);
      // a new image server session, on which the camera is not connected yet
      ((TcpLinkLayer)net.tcpcomm().getLinkLayer()).closeSession(dvr.getTcpIsSession().getLinkSessionId());
      // The new image server session has no camera connected on it yet.
      dvr.startTcpIsSession();
      // Clearing the flag makes the pan below go through connecting again.
      cam.setMilestonePtzConnectionEstablished(false);
      cam.onMove(BVideoPanTiltEnum.panLeftFast);
      await(() -> cam.milestonePtzConnectionEstablished);
      // a connect begun on the old session may answer after the flag was cleared, so a pan can still come
      // before the camera is connected on the new one: refused, it has the driver connect again; pan until taken
      await(() -> { cam.onMove(BVideoPanTiltEnum.panRightFast); return "right".equals(sim.lastPtz.get("g-lobby")); });
    }
    finally
    {
      // The station is stopped and the licenses revoked even when an await fails.
      st.stop();
      Sys.setStation(null);
      Sys.getLicenseManager().revokeAllForTest();
    }
  }
}
