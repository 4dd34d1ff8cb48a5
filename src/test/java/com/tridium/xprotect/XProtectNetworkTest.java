/*
 * Runs a station holding a Milestone XProtect network against a simulated server, built once per
 * class under test licences that allow two cameras. startStation builds the station, the simulator
 * and the management server. bridgeStarted then sets the bridge state by reflection, as if the
 * host process had launched it. The tests log in, discover and add a recording server and cameras,
 * drive PTZ, motion and event recall, restart a camera session, and check permissions on a box
 * RPC. They share the station, simulator and server, and the cameras they add stay in the tree,
 * apart from the one the permission test removes.
 */
package com.tridium.xprotect;

import static org.junit.Assert.*;

import com.tridium.ndriver.datatypes.BHttpCommConfig;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.event.BRetrieveActionParam;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.camera.BXProtectCameraDeviceExt;
import com.tridium.xprotect.camera.BXProtectCameraDiscoveryLeaf;
import com.tridium.xprotect.camera.BXProtectCameraDiscoveryPreferences;
import com.tridium.xprotect.datatypes.BXProtectConnectionState;
import com.tridium.xprotect.event.BXProtectEventCameraExt;
import com.tridium.xprotect.event.BXProtectEventDiscoveryLeaf;
import com.tridium.xprotect.event.BXProtectEventProxyExt;
import com.tridium.xprotect.server.management.BXProtectManagementServer;
import com.tridium.xprotect.server.recording.BXProtectRecordingServer;
import com.tridium.xprotect.server.recording.BXProtectRecordingServerDiscoveryLeaf;
import com.tridium.xprotect.util.WebProcessUtil;
import com.tridium.util.NiagaraRpcUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.baja.control.BBooleanPoint;
import javax.baja.naming.BOrd;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xprotectsim.BXProtectServerSim;

public class XProtectNetworkTest
{
  @BeforeClass
  public static void startStation() throws Exception
  {
    // Limits milestoneVideo to 2 cameras, as many as the simulator serves.
    Sys.getLicenseManager().grantForTest("tridium", "milestoneVideo", Collections.singletonMap("camera.limit", "2"));
    Sys.getLicenseManager().grantForTest("tridium", "videoDriver", null);
    st = new BStation();
    new BComponentSpace("station", st);
    sim = new BXProtectServerSim();
    // freePort returns ports that were free when probed and released again before the simulator
    // binds them.
    sim.setPort(freePort());
    sim.setImagePort(freePort());
    // Cameras are given as id:name pairs separated by ';', so cam-1 is Lobby and cam-2 is Door,
    // the names later tests use.
    sim.setCameras("cam-1:Lobby;cam-2:Door");
    st.add("sim", sim);
    net = new BMilestoneXProtectNetwork();
    // a network whose TLS setting was already migrated, left off
    net.getHttpConfig().setFlags(BHttpCommConfig.useTls, 0x80000000);
    server = new BXProtectManagementServer();
    // The management server connects to the local host as admin/admin; the permission test expects
    // that password back.
    server.getConnection().setHostName("127.0.0.1");
    server.getConnection().getAuth().setUsername("admin");
    server.getConnection().getAuth().setPassword(BPassword.make("admin"));
    net.add("ms", server);
    st.add("XProtect", net);
    // Registering the station lets the box RPC resolve station: ords; the slot names XProtect and
    // ms appear in that ord.
    Sys.setStation(st);
    st.start();
    // Passes the simulator's port, so the network's native process port points at the simulator.
    bridgeStarted(net, sim.getLocalPort());
  }

  /** Stands in for the Windows host launching the bridge: the bridge reports its port, the network takes it. */
  public static void bridgeStarted(BMilestoneXProtectNetwork net, int port) throws Exception
  {
    // Each pair names a static field of WebProcessUtil and its value.
    for (String[] f : new String[][] { { "webProcessStarted", "true" }, { "webProcessPort", String.valueOf(port) } })
    {
      Field field = WebProcessUtil.class.getDeclaredField(f[0]);
      field.setAccessible(true);
      // The boolean field gets Boolean.TRUE; the other field gets the port, boxed.
      field.set(null, field.getType() == boolean.class ? (Object)Boolean.TRUE : (Object)port);
    }
    // checkProcessPort is private; invoking it makes the network take up the injected port, which
    // the first test reads back from getNativeProcessPort.
    Method check = BMilestoneXProtectNetwork.class.getDeclaredMethod("checkProcessPort");
    check.setAccessible(true);
    check.invoke(net);
  }

  @AfterClass
  public static void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    // Revokes the test grants so later test classes start without them.
    Sys.getLicenseManager().revokeAllForTest();
  }

  @Test
  public void managementSessionLogsInThroughTheBridge() throws Exception
  {
    assertFalse(net.isFault());
    assertEquals(sim.getLocalPort(), net.getNativeProcessPort());
    // tryConnectSync finishes the login before it returns; the token must then be one the
    // simulator issued, and the server id must be MS-1.
    server.getConnection().tryConnectSync();
    assertEquals(BXProtectConnectionState.connected, server.getConnection().getConnectionState());
    assertTrue(sim.tokens.contains(server.getConnection().getAuthAttributes().getToken()));
    assertEquals("MS-1", server.getConnection().getAuthAttributes().getServerId());
  }

  @Test
  public void discoveryPingPtzMotionEventsAndRecall() throws Exception
  {
    // Exactly one recording server is discovered; its leaf fills a new component, which is then
    // added and pinged.
    BINDiscoveryObject[] servers = server.getRecordingServers().getDiscoveryObjects(null);
    assertEquals(1, servers.length);
    BXProtectRecordingServer rs = new BXProtectRecordingServer();
    ((BXProtectRecordingServerDiscoveryLeaf)servers[0]).updateTarget(rs);
    server.getRecordingServers().add("rs", rs);
    rs.doPing();
    assertTrue(rs.getStatus().isOk());

    // Two cameras, as configured on the simulator; cams[0] is used as Lobby, the name the recall
    // description depends on.
    BINDiscoveryObject[] cams = ((BXProtectCameraDeviceExt)server.getCameras()).getDiscoveryObjects(new BXProtectCameraDiscoveryPreferences());
    assertEquals(2, cams.length);
    BXProtectCamera cam = new BXProtectCamera();
    ((BXProtectCameraDiscoveryLeaf)cams[0]).updateTarget(cam);
    BXProtectEventCameraExt events = (BXProtectEventCameraExt)cam.getEvents();
    // The first event discovered for the camera becomes a boolean proxy point, added under its
    // discovery name before the camera joins the tree.
    BXProtectEventDiscoveryLeaf motionLeaf = (BXProtectEventDiscoveryLeaf)events.getDiscoveryObjects(null)[0];
    BBooleanPoint motion = new BBooleanPoint();
    motion.setProxyExt(new BXProtectEventProxyExt());
    motionLeaf.updateTarget(motion);
    events.add(motionLeaf.getDiscoveryName(), motion);
    server.getCameras().add("Lobby", cam);
    // the camera opens its session on the network's worker: let that run before pinging from here
    CountDownLatch started = new CountDownLatch(1);
    cam.postAsync(started::countDown);
    assertTrue(started.await(60, TimeUnit.SECONDS));

    // the camera connects through its recording server and takes the presets from the bridge
    cam.doPing();
    assertTrue(cam.getStatus().isOk());
    // Preset tag 1 comes from the bridge as Gate.
    assertEquals("Gate", cam.getPresetText().getTag(1));
    cam.onMove(BVideoPanTiltEnum.panRightTiltUpFast);
    // The move reaches the simulator asynchronously; the simulator records the last PTZ command
    // per camera id, and panRightTiltUpFast is expected to arrive as upright.
    await(() -> "upright".equals(sim.lastPtz.get("cam-1")));

    // motion polled from the recording server becomes the point's value
    sim.motion(BString.make("cam-1"));
    // doPoll picks up the motion queued for cam-1 and routes it to the proxy point, whose latest
    // event must be motionStarted.
    rs.doPoll();
    BXProtectEventProxyExt ext = (BXProtectEventProxyExt)motion.getProxyExt();
    assertEquals(BVideoEventTypesEnum.motionStarted, ext.getMostRecentEvent().getEventType());

    BlockingQueue<BVector> recalled = new LinkedBlockingQueue<>();
    // Only fired topics carrying a BVector are queued; that is how the recall's results arrive.
    Subscriber sub = Subscriber.make(e -> { if (e.getId() == BComponentEvent.TOPIC_FIRED && e.getValue() instanceof BVector) recalled.add((BVector)e.getValue()); });
    BVideoEventRecall recall = cam.getEventRecaller();
    sub.subscribe(recall);
    BRetrieveActionParam p = new BRetrieveActionParam();
    p.setTime(BAbsTime.now());
    recall.doRetrieveEvents(p);
    // poll gives null after 60 s, which fails here; otherwise one motion event is expected,
    // described with the camera's name Lobby.
    BVideoEvent[] list = recalled.poll(60, TimeUnit.SECONDS).getChildren(BVideoEvent.class);
    assertEquals(1, list.length);
    assertEquals("Motion at Lobby", list[0].getDescription());
  }

  /** A camera's session that is restarted opens again on the camera's address, and the camera still answers pings. */
  @Test
  public void cameraSessionOpensAgainAfterARestart() throws Exception
  {
    BINDiscoveryObject[] cams = ((BXProtectCameraDeviceExt)server.getCameras()).getDiscoveryObjects(new BXProtectCameraDiscoveryPreferences());
    BXProtectCamera cam = new BXProtectCamera();
    ((BXProtectCameraDiscoveryLeaf)cams[1]).updateTarget(cam);
    server.getCameras().add("Door", cam);
    CountDownLatch started = new CountDownLatch(1);
    cam.postAsync(started::countDown);
    assertTrue(started.await(60, TimeUnit.SECONDS));

    // After restart the session must already be active, and the ping shows the camera still
    // answers.
    cam.getCameraTcpIsSession().restart();
    assertTrue(cam.getCameraTcpIsSession().isActive());
    cam.doPing();
    assertTrue(cam.getStatus().isOk());
  }

  @Test
  public void cameraServerCredentialsGoOverBoxOnlyToUsersWhoMayEditThem() throws Exception
  {
    // An unconfigured camera is enough, since only its server connection parameters are requested;
    // finally removes it so the shared tree is left as before.
    server.getCameras().add("Params", new BXProtectCamera());
    try
    {
      try
      {
        // Read-only rights (rR) must make the RPC throw SecurityException; with write rights
        // (rwRW) the parameters come back, including the management server's password.
        rpc("rR");
        fail();
      }
      catch (SecurityException expected)
      {
      }
      assertEquals("admin", rpc("rwRW").get("password"));
    }
    finally
    {
      server.getCameras().remove("Params");
    }
  }

  /** The camera's server connection parameters, asked over box as a user with the given permissions on it. */
  private static Map<?, ?> rpc(String granted) throws Exception
  {
    BUser user = new BUser()
    {
      // Every target gets the same permissions from the given string.
      @Override public BPermissions getPermissionsFor(Object target) { return BPermissions.make(granted); }
    };
    // Calls the camera's method over box on the local station with an empty JSON argument list; an
    // empty result becomes null.
    return (Map<?, ?>)NiagaraRpcUtil.rpc(TransportType.box, true, "127.0.0.1", BOrd.make("station:|slot:/XProtect/ms/cameras/Params"),
      "getServerConnectionParamsWithRpc", new JSONArray(), new BasicContext(user)).orElse(null);
  }

  static void await(BooleanSupplier c) throws InterruptedException
  {
    // Polls every 50 ms for up to 60000 ms, then asserts the condition once more, so a timeout
    // fails on its final value.
    for (long end = System.currentTimeMillis() + 60000; !c.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertTrue(c.getAsBoolean());
  }

  static int freePort() throws Exception
  {
    // Port 0 lets the OS choose; the socket closes on return, so the port is only likely to be
    // free when it is used.
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  static BStation st;
  static BXProtectServerSim sim;
  static BMilestoneXProtectNetwork net;
  static BXProtectManagementServer server;
}
