/*
 * Runs a Milestone network against an in-process server simulator and checks login, camera and
 * event discovery, PTZ and presets, motion events, alarm recording and recall, live and playback
 * streams, and which users may read stored credentials over RPC. One station is built for the
 * whole class: test licences are granted, the simulator is started with two cameras, and its ports
 * go to a single DVR that starts with the station. Tests share that DVR and simulator, so a camera
 * added by one test stays unless that test removes it. State reached on other threads is polled
 * with await, which allows each condition up to a minute.
 */
package com.tridium.nmilestone;

import static org.junit.Assert.*;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.nmilestone.event.BMilestoneEventCameraExt;
import com.tridium.nmilestone.event.BMilestoneEventDiscoveryLeaf;
import com.tridium.nmilestone.event.BMilestoneEventProxyExt;
import com.tridium.util.NiagaraRpcUtil;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.event.BRetrieveActionParam;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BBooleanPoint;
import javax.baja.naming.BOrd;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;

import milestonesim.BMilestoneServerSim;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MilestoneNetworkTest
{
  @BeforeClass
  public static void startStation() throws Exception
  {
    // Licences are granted for the test only and revoked in stopStation; the video driver's grant
    // carries no properties.
    Sys.getLicenseManager().grantForTest("tridium", "milestoneVideo", Collections.singletonMap("camera.limit", "2"));
    Sys.getLicenseManager().grantForTest("tridium", "videoDriver", null);
    st = new BStation();
    new BComponentSpace("station", st);
    sim = new BMilestoneServerSim();
    // Each camera is given as guid and name joined by a colon, cameras separated by semicolons;
    // discovery later finds exactly these two.
    sim.setCameras("g-lobby:Lobby;g-door:Door");
    sim.start(); // binds free ports before the network is pointed at them
    st.add("sim", sim);
    BMilestoneNetwork net = new BMilestoneNetwork();
    dvr = new BMilestoneDvr();
    // The DVR points at the simulator on loopback, using the two ports the started simulator
    // bound.
    dvr.setMilestoneEngineIpAddress("127.0.0.1");
    dvr.setMilestoneImageServerPort(sim.getLocalPort());
    dvr.setMilestoneCentralPort(sim.getLocalCentralPort());
    // The image server and central server get the same admin login, which the simulator records
    // once the DVR logs in.
    dvr.setCredentials(new BUsernameAndPassword("admin", BPassword.make("admin")));
    dvr.getMilestoneCentralCredentials().setUsername("admin");
    dvr.getMilestoneCentralCredentials().setPassword(BPassword.make("admin"));
    net.add("dvr", dvr);
    st.add("Milestone", net);
    // The station is set in Sys before start, so code run during start finds it there.
    Sys.setStation(st);
    st.start();
  }

  @AfterClass
  public static void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    Sys.getLicenseManager().revokeAllForTest();
  }

  @Test
  public void dvrLogsInToCentralAndImageServer() throws Exception
  {
    // Waits first for the simulator to record the admin login and the DVR to hold a session id,
    // then for neither server to be flagged faulted.
    await(() -> sim.loggedIn.contains("admin") && dvr.getMilestoneSessionId() != null);
    await(() -> !dvr.getCentralServerFaultStatus() && !dvr.getImageServerFaultStatus());
    dvr.doPing();
    // A ping after login leaves the DVR's status ok.
    assertTrue(dvr.getStatus().isOk());
  }

  @Test
  public void camerasAndEventsDiscoveredPtzPresetsEventsAndRecall() throws Exception
  {
    // Discovery goes through the camera device extension and returns one object per simulator
    // camera.
    BINDiscoveryObject[] found = ((BMilestoneCameraDeviceExt)dvr.getCameras()).getDiscoveryObjects(null);
    assertEquals(2, found.length);
    BMilestoneCamera cam = new BMilestoneCamera();
    ((BMilestoneCameraDiscoveryLeaf)found[0]).updateTarget(cam);
    assertEquals("g-lobby", ((BMilestoneCameraDeviceId)cam.getVideoDeviceId()).getCameraGuid());
    BMilestoneEventCameraExt events = (BMilestoneEventCameraExt)cam.getEvents();
    // The camera's first event leaf is bound to a boolean point with an event proxy ext and added
    // under the leaf's own name before the camera joins the DVR.
    BMilestoneEventDiscoveryLeaf motionLeaf = (BMilestoneEventDiscoveryLeaf)events.getDiscoveryObjects(null)[0];
    BBooleanPoint motion = new BBooleanPoint();
    motion.setProxyExt(new BMilestoneEventProxyExt());
    motionLeaf.updateTarget(motion);
    events.add(motionLeaf.getDiscoveryName(), motion);
    dvr.getCameras().add("Lobby", cam);

    // PTZ and presets go over the image server session once the camera is connected
    await(() -> cam.milestonePtzConnectionEstablished);
    // Pan left fast reaches the simulator as the PTZ command "left" for the lobby camera.
    cam.onMove(BVideoPanTiltEnum.panLeftFast);
    await(() -> "left".equals(sim.lastPtz.get("g-lobby")));
    // Ordinal 2 in a range of Door as 1 and Gate as 2: storing it sets preset 2 to Gate at the
    // simulator, and moving to it leaves the camera at Gate.
    BDynamicEnum gate = BDynamicEnum.make(2, BEnumRange.make(new int[] { 1, 2 }, new String[] { "Door", "Gate" }));
    cam.doStorePreset(gate);
    await(() -> sim.presets.containsKey("g-lobby") && "Gate".equals(sim.presets.get("g-lobby").get(2)));
    cam.doMoveToPreset(gate);
    await(() -> "Gate".equals(sim.atPreset.get("g-lobby")));

    // motion at the server becomes the event point's value
    sim.motion(BString.make("g-lobby"));
    BMilestoneEventProxyExt ext = (BMilestoneEventProxyExt)motion.getProxyExt();
    // The simulator's motion for the lobby guid shows up as the point's latest event, of type
    // motionStarted.
    await(() -> ext.getMostRecentEvent().getEventType() == BVideoEventTypesEnum.motionStarted);

    // an alarm starts recording; the recorded motion is recalled
    BAlarmRecord alarm = new BAlarmRecord();
    // An offnormal alarm is passed, after which the simulator lists the lobby camera as recording.
    alarm.setSourceState(BSourceState.offnormal);
    cam.startRecordingAlarm(alarm);
    await(() -> sim.recording.contains("g-lobby"));
    BlockingQueue<BVector> recalled = new LinkedBlockingQueue<>();
    // Only fired events carrying a vector are kept; the queue hands the recall result from the
    // event thread to the test.
    Subscriber sub = Subscriber.make(e -> { if (e.getId() == BComponentEvent.TOPIC_FIRED && e.getValue() instanceof BVector) recalled.add((BVector)e.getValue()); });
    BVideoEventRecall recall = cam.getEventRecaller();
    sub.subscribe(recall);
    BRetrieveActionParam p = new BRetrieveActionParam();
    p.setTime(BAbsTime.now());
    p.setNumEvents(5);
    // Asks for up to 5 events up to now; the single recorded motion comes back, described with the
    // camera's name.
    recall.doRetrieveEvents(p);
    BVideoEvent[] list = recalled.poll(60, TimeUnit.SECONDS).getChildren(BVideoEvent.class);
    assertEquals(1, list.length);
    assertEquals("Motion at Lobby", list[0].getDescription());
  }

  @Test
  public void pingReplyOfTheLiveSessionDoesNotEndIt() throws Exception
  {
    List<String> ended = new ArrayList<>();
    BMilestoneDvr d = new BMilestoneDvr()
    {
      // The override logs the session ids it is asked to end and reports success, so no server is
      // contacted.
      public boolean doStopSessionSync(String id) { ended.add(id); return true; }
    };
    // The DVR holds S1 as both its live and its remembered session.
    d.milestoneSessionId = "S1";
    d.rememberMilestoneSession("S1");
    // A reply naming the live session counts as success and ends nothing.
    assertTrue(d.isSuccessfulPingResponse("<methodresponse><result>ok</result><sessionid>S1</sessionid></methodresponse>".getBytes("UTF-8")));
    assertEquals(Collections.emptyList(), ended);
    // a reply naming a new session ends the ones before it
    assertTrue(d.isSuccessfulPingResponse("<methodresponse><result>ok</result><sessionid>S2</sessionid></methodresponse>".getBytes("UTF-8")));
    assertEquals(Collections.singletonList("S1"), ended);
    // The session named in the reply, S2, becomes the DVR's session id.
    assertEquals("S2", d.getMilestoneSessionId());
  }

  @Test
  public void removedCameraEndsItsConnectionThread() throws Exception
  {
    BMilestoneCamera cam = new BMilestoneCamera();
    ((BMilestoneCameraDeviceId)cam.getVideoDeviceId()).setCameraGuid("g-lobby");
    dvr.getCameras().add("Gone", cam);
    // The camera's connection maintainer thread is already running right after the add.
    Thread maintainer = cam.connectionMaintainer;
    assertTrue(maintainer.isAlive());
    dvr.getCameras().remove("Gone");
    // Removing the camera stops that thread within await's minute.
    await(() -> !maintainer.isAlive());
  }

  @Test(timeout = 60000)
  public void liveAndPlaybackStreams() throws Exception
  {
    BMilestoneCamera cam = new BMilestoneCamera();
    ((BMilestoneCameraDeviceId)cam.getVideoDeviceId()).setCameraGuid("g-door");
    dvr.getCameras().add("Door", cam);
    assertTrue(readStream(cam, BPlaybackTypeEnum.live).contains("frame of Door"));
    String played = readStream(cam, BPlaybackTypeEnum.play);
    // "frame of Door at 1000000" is 24 characters, matching the length header; playback frames are
    // stamped from the time index readStream sets.
    assertTrue(played.contains("Content-length: 24") && played.contains("frame of Door at 1000000"));
    // A frame stamped 1000100 shows that playback moves past its starting index.
    assertTrue(played.contains("frame of Door at 1000100"));
  }

  @Test
  public void dvrPasswordsGoOverFoxOnlyToUsersWhoMayEditThem() throws Exception
  {
    // Each key RPC is refused with SecurityException for a user with read rights rR, and returns
    // the stored value for one with rwRW.
    for (String method : new String[] { "getImageServerKeyThruRpc", "getCentralServerKeyThruRpc" })
    {
      try
      {
        rpc(TransportType.fox, "station:|slot:/Milestone/dvr", method, "rR");
        fail(method);
      }
      catch (SecurityException expected)
      {
      }
      assertEquals("admin", rpc(TransportType.fox, "station:|slot:/Milestone/dvr", method, "rwRW"));
    }
  }

  @Test
  public void cameraServerCredentialsGoOverBoxOnlyToUsersWhoMayEditThem() throws Exception
  {
    BMilestoneCamera cam = new BMilestoneCamera();
    ((BMilestoneCameraDeviceId)cam.getVideoDeviceId()).setCameraGuid("g-lobby");
    dvr.getCameras().add("Params", cam);
    // The camera is removed in finally so a failed assertion does not leave it in the shared DVR
    // for later tests.
    try
    {
      try
      {
        rpc(TransportType.box, "station:|slot:/Milestone/dvr/cameras/Params", "getServerConnectionParamsWithRpc", "rR");
        fail();
      }
      catch (SecurityException expected)
      {
      }
      // Over box the same rule holds, and the granted call returns a map whose password entry is
      // the stored value.
      assertEquals("admin", ((Map<?, ?>)rpc(TransportType.box, "station:|slot:/Milestone/dvr/cameras/Params",
        "getServerConnectionParamsWithRpc", "rwRW")).get("password"));
    }
    finally
    {
      dvr.getCameras().remove("Params");
    }
  }

  /** Calls the RPC as a user with the given permissions on its target. */
  static Object rpc(TransportType transport, String ord, String method, String granted) throws Exception
  {
    // The user grants exactly the given permission string on every target, so only that string
    // decides whether the call is allowed.
    BUser user = new BUser()
    {
      @Override public BPermissions getPermissionsFor(Object target) { return BPermissions.make(granted); }
    };
    // An empty result becomes null.
    return NiagaraRpcUtil.rpc(transport, true, "127.0.0.1", BOrd.make(ord), method, new JSONArray(), new BasicContext(user)).orElse(null);
  }

  private static String readStream(BMilestoneCamera cam, BPlaybackTypeEnum type) throws Exception
  {
    BlockingQueue<IVideoStream> got = new LinkedBlockingQueue<>();
    BPlaybackParams p = new BPlaybackParams();
    p.setPlaybackType(type);
    p.setTimeIndex(BAbsTime.make(1000000));
    // The destination only queues the stream it receives; the test waits up to 60 s for it.
    cam.streamToDestination(p, new IVideoDestination()
    {
      public void receiveVideoStream(IVideoStream s) { got.add(s); }
      public void videoStreamTimeout() {}
    });
    IVideoStream s = got.poll(60, TimeUnit.SECONDS);
    byte[] b = new byte[400];
    int n = 0;
    // Reads into a 400-byte buffer until at least 190 bytes have arrived or a read returns 0 or
    // -1, then only the n bytes read are decoded.
    for (int r; n < 190 && (r = s.getInputStream().read(b, n, b.length - n)) > 0; ) n += r;
    s.closeVideoStream();
    return new String(b, 0, n, "UTF-8");
  }

  static void await(BooleanSupplier c) throws InterruptedException
  {
    // Polls every 50 ms for up to 60000 ms, then checks once more, so a condition that turns true
    // at the deadline still passes and one still false fails the assertion.
    for (long end = System.currentTimeMillis() + 60000; !c.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertTrue(c.getAsBoolean());
  }

  /**
   * Set once in startStation and shared by every test of the class.
   */
  static BStation st;
  static BMilestoneServerSim sim;
  static BMilestoneDvr dvr;
}
