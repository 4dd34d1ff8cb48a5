package com.norderio.videoHx.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.nvideo.BVideoNetwork;
import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.remoteVideo.nd.BNiagaraCameraExt;
import com.tridium.remoteVideo.nd.BNiagaraCameraPoint;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;

import java.net.ServerSocket;

import javax.baja.driver.BDriverContainer;
import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The camera extension of a station in the Niagara network (another station of the process, named by its fox port) learns the cameras of that station over fox; its views add and match camera points. */
public class CameraPointsDiscoveryJobTest
{
  /**
   * Two stations share the process: plant holds the video network, and station reaches plant over
   * fox as the peer.
   */
  @Before
  public void start() throws Exception
  {
    BDriverContainer plantDrivers = new BDriverContainer();
    plant.add("Drivers", plantDrivers);
    BLabNetwork video = new BLabNetwork();
    plantDrivers.add("Video", video);
    BLabDvr dvr = new BLabDvr();
    video.add("dvr", dvr);
    dvr.getCameras().add("Lobby", new BLabCamera());
    dvr.getCameras().add("Dock", new BLabCamera());
    BFoxService fox = new BFoxService();
    // The free port becomes plant's fox port, and the peer's client connection is given the same
    // number.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    plant.getServices().add("FoxService", fox);
    // The login is taken from plant before it starts and handed to the peer's connection.
    javax.baja.security.BUsernameAndPassword login = com.tridium.nd.NdStation.superUser(plant, "station");
    new BComponentSpace("plant", plant);
    Sys.setStation(plant);
    plant.start();

    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    BNiagaraNetwork network = new BNiagaraNetwork();
    drivers.add("NiagaraNetwork", network);
    BNiagaraStation peer = new BNiagaraStation();
    peer.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
    peer.getClientConnection().setCredentials(login);
    network.add("peer", peer);
    ext = new BNiagaraCameraExt();
    peer.add("cameras", ext);
    station.getServices().add("JobService", new BJobService());
    new BComponentSpace("station", station);
    // Station is set last, so it stays the current station that the views and EXT resolve against.
    Sys.setStation(station);
    station.start();
  }

  private BJob discover() throws Exception
  {
    BJob job = BHxNiagaraCameraExtTableView.INSTANCE.submitDiscoveryJob(page.op(ext));
    // This waits at most 60 s, then requires success, and the job's log serves as the failure
    // message.
    for (long end = System.currentTimeMillis() + 60000; job.isAlive() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertEquals(job.log().encode(), BJobState.success, job.getJobState());
    return job;
  }

  @Test
  public void discoveryLearnsTheRemoteStationsCameras() throws Exception
  {
    BJob job = discover();
    BCameraLearnEntry[] learned = job.getChildren(BCameraLearnEntry.class);
    // The entries follow the order in which plant's cameras were added: Lobby first, then Dock.
    assertEquals(2, learned.length);
    assertEquals("Lobby", learned[0].getCameraDescription());
    assertEquals("slot:/Drivers/Video/dvr/cameras/Lobby", learned[0].getCameraSlotPath());
    // The entry reports the remote camera's type spec, which is why the row below shows
    // videoHx:LabCamera.
    assertEquals(BLabCamera.TYPE.getTypeSpec(), learned[0].getCameraType());
  }

  @Test
  public void learnTableAddsACameraPointAndMatchesItToAnotherCamera() throws Exception
  {
    BJob job = discover();
    BHxNiagaraCameraExtTableView table = BHxNiagaraCameraExtTableView.INSTANCE;
    table.write(page.at(EXT, "discover.discoverJobOrd", job.getAbsoluteOrd().toString()));
    BCameraLearnEntry[] learned = job.getChildren(BCameraLearnEntry.class);
    // A learn row's id is "discover." followed by the entry's slot path.
    String row = "discover." + learned[0].getSlotPath();
    // The last cell names the point using the camera, and it stays empty until a point is added.
    assertTrue(page.out(), page.out().contains("<tr id='" + row + "'><td>Lobby</td><td>videoHx:LabCamera</td><td>slot:/Drivers/Video/dvr/cameras/Lobby</td><td></td></tr>"));

    // the add button of the learn pane: a camera point on the learned camera's slot path, named by its description
    BHxNiagaraCameraExtDiscoverView discover = BHxNiagaraCameraExtDiscoverView.INSTANCE;
    // The learn pane op carries the selected row and the ext's ord as parent op, under a
    // "discover" op on ext.
    HxOp learn = page.at(EXT, "discover.selection", row, "discover.parentOp", EXT.toString()).make("discover", ext, null);
    BComponent point = discover.getDeviceSubject(learn);
    // The default add name comes from the entry's description, so the point is named Lobby.
    discover.handleAdd(point, discover.getDefaultAddName(point, learn), learn);
    assertTrue(page.out(), page.out().startsWith("smartTable.reload("));
    assertEquals(point, ext.get("Lobby"));
    assertEquals("slot:/Drivers/Video/dvr/cameras/Lobby", ((BNiagaraProxyExt)((BNiagaraCameraPoint)point).getProxyExt()).getPointId());
    table.write(page.at(EXT, "discover.discoverJobOrd", job.getAbsoluteOrd().toString()));
    assertTrue(page.out(), page.out().contains("<tr id='slot:/Drivers/NiagaraNetwork/peer/cameras/Lobby'><td>Lobby</td></tr>"));
    // Once added, the learn row's in-use cell names the point.
    assertTrue(page.out(), page.out().contains("cameras/Lobby</td><td>Lobby</td></tr>"));
    BHxNiagaraCameraPointView.INSTANCE.write(page.op(point));
    assertTrue(page.out(), page.out().contains("<tr><td>Proxy Ext</td><td>slot:/Drivers/NiagaraNetwork/peer/cameras/Lobby/proxyExt</td></tr>"));

    // matched to the other camera, the point follows it and only that entry names it
    discover.match(learned[1], point, page.at(EXT, "discover.parentOp", EXT.toString()).make("discover", ext, null));
    assertTrue(page.out(), page.out().startsWith("smartTable.reload("));
    assertEquals("slot:/Drivers/Video/dvr/cameras/Dock", ((BNiagaraProxyExt)((BNiagaraCameraPoint)point).getProxyExt()).getPointId());
    assertEquals("Lobby", learned[1].getInUseBy());
    assertEquals("", learned[0].getInUseBy());
    // the entry names it by its display name: an escaped slot name shows unescaped
    ext.rename(ext.getProperty("Lobby"), "Lobby$20Cam");
    discover.match(learned[1], point, page.at(EXT, "discover.parentOp", EXT.toString()).make("discover", ext, null));
    assertEquals("Lobby Cam", learned[1].getInUseBy());
  }

  @After
  public void stop()
  {
    // Station, the fox client, stops before plant, the server it is connected to.
    station.stop();
    plant.stop();
    Sys.setStation(null);
  }

  private static final BOrd EXT = BOrd.make("station:|slot:/Drivers/NiagaraNetwork/peer/cameras");
  private final HxPage page = new HxPage();
  private final BStation plant = new BStation();
  private final BStation station = new BStation();
  private BNiagaraCameraExt ext;

  public static class BLabNetwork extends BVideoNetwork
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLabNetwork.class);
  }

  public static class BLabDvr extends BVideoDvr
  {
    /**
     * It streams nothing, since these tests only discover cameras.
     */
    public void streamToDestination(BPlaybackParams p, IVideoDestination d) {}
    /**
     * Discovered cameras report this type.
     */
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
