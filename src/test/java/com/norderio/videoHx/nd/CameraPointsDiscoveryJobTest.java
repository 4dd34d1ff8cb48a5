package com.norderio.videoHx.nd;

import static org.junit.Assert.assertEquals;

import com.norderio.entsecHx.HxPage;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nvideo.BVideoNetwork;
import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.remoteVideo.nd.BNiagaraCameraExt;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;

import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.After;
import org.junit.Test;

/** The camera extension of a station in the Niagara network learns the cameras of that station over fox. */
public class CameraPointsDiscoveryJobTest
{
  @Test
  public void discoveryLearnsTheRemoteStationsCameras() throws Exception
  {
    BStation station = new BStation();
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    BLabNetwork video = new BLabNetwork();
    drivers.add("Video", video);
    BLabDvr dvr = new BLabDvr();
    video.add("dvr", dvr);
    dvr.getCameras().add("Lobby", new BLabCamera());
    dvr.getCameras().add("Dock", new BLabCamera());
    BNiagaraNetwork network = new BNiagaraNetwork();
    drivers.add("NiagaraNetwork", network);
    BNiagaraStation peer = new BNiagaraStation();
    network.add("peer", peer);
    BNiagaraCameraExt ext = new BNiagaraCameraExt();
    peer.add("cameras", ext);
    BFoxService fox = new BFoxService();
    BFoxServerConnection server = new BFoxServerConnection();
    fox.getServerConnections().add("fromPeer", server);
    station.getServices().add("FoxService", fox);
    station.getServices().add("JobService", new BJobService());
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
    BFoxConnection.link(peer.getClientConnection(), server.getConnection());

    BJob job = BHxNiagaraCameraExtTableView.INSTANCE.submitDiscoveryJob(new HxPage().op(ext));
    for (long end = System.currentTimeMillis() + 10000; job.isAlive() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertEquals(job.log().toString(), BJobState.success, job.getJobState());
    BCameraLearnEntry[] learned = job.getChildren(BCameraLearnEntry.class);
    assertEquals(2, learned.length);
    assertEquals("Lobby", learned[0].getCameraDescription());
    assertEquals("slot:/Drivers/Video/dvr/cameras/Lobby", learned[0].getCameraSlotPath());
    assertEquals(BLabCamera.TYPE.getTypeSpec(), learned[0].getCameraType());
  }

  @After
  public void stop()
  {
    Sys.getStation().stop();
    Sys.setStation(null);
  }

  public static class BLabNetwork extends BVideoNetwork
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLabNetwork.class);
  }

  public static class BLabDvr extends BVideoDvr
  {
    public void streamToDestination(BPlaybackParams p, IVideoDestination d) {}
    public Type getVideoCameraType() { return BLabCamera.TYPE; }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLabDvr.class);
  }

  public static class BLabCamera extends BVideoCamera
  {
    public Action getMoveToPresetAction() { return moveToPreset; }
    public Action getStorePresetAction() { return storePreset; }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLabCamera.class);
  }
}
