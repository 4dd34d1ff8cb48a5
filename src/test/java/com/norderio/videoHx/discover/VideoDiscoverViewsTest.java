package com.norderio.videoHx.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.accessDriver.BSecAlarmSourceExt;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;
import com.norderio.videoHx.BHxVideoCamera;
import com.norderio.videoHx.BHxVideoMultistreamViewer;
import com.norderio.videoHx.BHxVideoPlaybackChooserView;
import com.norderio.videoHx.BHxVideoNetworkMgr;
import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceId;
import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.BMilestoneNetwork;
import com.tridium.nmilestone.display.BMilestoneVideoDisplay;
import com.tridium.nmilestone.event.BMilestoneEventProxyExt;
import com.tridium.ndriver.datatypes.BHttpCommConfig;
import com.tridium.nvideo.recordingServer.BNullVideoRecordingServer;
import com.tridium.nvideo.recordingServer.BVideoRecordingServerDeviceExt;
import com.tridium.videoDriver.ui.alarm.BVideoAlarmRecipient;
import com.tridium.videoDriver.ui.playback.BVideoPlaybackMultistream;
import com.tridium.xprotect.BMilestoneXProtectNetwork;
import com.tridium.xprotect.XProtectNetworkTest;
import com.tridium.xprotect.server.management.BXProtectManagementServer;
import com.tridium.xprotect.server.recording.BXProtectRecordingServer;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.control.BControlPoint;
import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

import milestonesim.BMilestoneServerSim;
import xprotectsim.BXProtectServerSim;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The video discover, table and manager views on a running station whose Milestone DVR stands on the server stand-in. */
public class VideoDiscoverViewsTest
{
  /**
   * Discovers on the camera table, adds the door camera through the learn table's dialog, then
   * submits the dialog to create it.
   */
  @Test
  public void cameraDiscoveryListsTheServersCamerasAndAddsOne() throws Exception
  {
    BHxVideoCameraTableView table = BHxVideoCameraTableView.INSTANCE;
    // The rows of cameras already in the station have ids "slot:..." and the learned rows have ids
    // "discover.slot:...".
    BJob job = discover(table, CAMERAS);
    String html = page.out();
    assertTrue(html, html.contains("<tr id='slot:/Milestone/dvr/cameras/Lobby'><td>Lobby</td>"));
    // The captured row id is the discover selection that the add command is later given.
    Matcher door = Pattern.compile("<tr id='(discover\\.slot:[^']*)'><td>1</td><td>1</td><td>g-door</td>").matcher(html);
    assertTrue(html, door.find() && html.contains("<td>g-gate</td>"));
    // The order of these entries follows the sim's camera list: the first (g-lobby) matches the
    // existing Lobby camera by guid, and the second (g-door) has no camera yet.
    assertEquals(BBoolean.TRUE, job.getSlotFacets(job.getSlot("discovered0")).get("dbExistence"));
    assertEquals(BBoolean.FALSE, job.getSlotFacets(job.getSlot("discovered1")).get("dbExistence"));

    // Without the submit flag the add command only writes its dialog, and the dialog proposes the
    // name checked next.
    add(BHxVideoCameraDiscoverView.INSTANCE, CAMERAS, html, door.group(1));
    assertTrue(page.out(), page.out().contains("name=\"name.value\"  value=\"1\""));
    // The submit takes the same row id as its selection; the name and description fields become
    // the new camera's slot name and device id description.
    table.getCommand("AddDiscovered").handle(page.at(CAMERAS, "discover.selection", door.group(1), "AddDiscoveredSubmit", "true",
      "name.value", "Door", "videoDeviceId.description.value", "Back door"));
    BMilestoneCameraDeviceId added = (BMilestoneCameraDeviceId)((BMilestoneCamera)dvr.getCameras().get("Door")).getVideoDeviceId();
    assertEquals("g-door", added.getCameraGuid());
    assertEquals("Back door", added.getDescription());
    // A successful add answers with a reload of the smart table rather than a page.
    assertTrue(page.out(), page.out().startsWith("smartTable.reload("));
  }

  @Test
  public void cameraPlaybackTargetOffersThePlaybackViewsAndTheCameraManagerDiscovers() throws Exception
  {
    // The playback component must be in the camera before its agents are asked for, and both video
    // views must be among them.
    lobby.add("playback", new BVideoPlaybackMultistream());
    javax.baja.agent.AgentList views = ((BVideoPlaybackMultistream)lobby.get("playback")).getAgents(null);
    assertTrue(views.get(BHxVideoPlaybackChooserView.TYPE.toString()) != null && views.get(BHxVideoMultistreamViewer.TYPE.toString()) != null);

    BHxVideoCameraTableView table = BHxVideoCameraTableView.INSTANCE;
    table.write(page.at(CAMERAS));
    assertTrue(page.out(), page.out().contains("<button id='discover'"));
    // The discover command answers with script that puts the job's ord into the form, and the job
    // ord is taken from that script.
    table.getCommand("ManagerDiscover").handle(page.at(CAMERAS, "ManagerDiscoverSubmit", "true"));
    Matcher job = Pattern.compile("hx.setFormValue\\('discover.discoverJobOrd','([^']*)'\\);").matcher(page.out());
    assertTrue(page.out(), job.find());
    BJob discovery = (BJob)BOrd.make(job.group(1)).get();
    // This waits at most 30 s. If the job is still running, the page below lacks the learned rows
    // and the assertion fails instead of hanging.
    for (long end = System.currentTimeMillis() + 30000; !discovery.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    // The table includes the learn rows only when it is given the job's ord.
    table.write(page.at(CAMERAS, "discover.discoverJobOrd", job.group(1)));
    assertTrue(page.out(), page.out().contains("<td>g-gate</td>"));
  }

  @Test
  public void eventDiscoveryAddsTheMotionPointWithItsVideoAlarm() throws Exception
  {
    BHxVideoEventTableView table = BHxVideoEventTableView.INSTANCE;
    discover(table, EVENTS);
    String html = page.out();
    // The motion event's row id ends in its event name; an externalEvent row must be learned as
    // well.
    Matcher motion = Pattern.compile("<tr id='(discover\\.slot:[^']*motionDetected)'>").matcher(html);
    assertTrue(html, motion.find() && html.contains("externalEvent'>"));

    add(BHxVideoEventDiscoverView.INSTANCE, EVENTS, html, motion.group(1));
    // The quotes are backslash-escaped because the dialog markup is written inside a single-quoted
    // script string.
    assertTrue(page.out(), page.out().contains("name=\\'addName\\' width=\\'40\\' value=\"Motion Detected\""));
    table.getCommand("AddDiscovered").handle(page.at(EVENTS, "discover.selection", motion.group(1), "AddDiscoveredSubmit", "true", "addName", "Motion"));

    // The point is named by the submitted addName, not by the name the dialog proposed.
    BControlPoint point = (BControlPoint)lobby.getEvents().get("Motion");
    assertTrue(point.getProxyExt() instanceof BMilestoneEventProxyExt);
    BSecAlarmSourceExt alarm = point.getChildren(BSecAlarmSourceExt.class)[0];
    // The alarm ext ties each alarm to its camera by the camera's slot path ord in the cameraOrd
    // metadata.
    assertEquals(lobby.getSlotPathOrd().toString(), alarm.getMetaData().get("cameraOrd").toString());
    // Adding the event also puts a video recipient into the alarm service, subscribed to exactly
    // this alarm's class.
    BAlarmRecipient recipient = (BAlarmRecipient)alarms.get("videoRecipient");
    assertTrue(recipient instanceof BVideoAlarmRecipient);
    assertEquals(Arrays.asList(alarm.getAlarmClass()), Arrays.asList(recipient.getSubscribedAlarmClasses()));
  }

  @Test
  public void eventAddedUnderTheNameTheDialogOffers() throws Exception
  {
    addMotionEvent("Motion Detected");
    // The proposed name holds a space, so the slot is stored escaped as "Motion$20Detected".
    assertTrue(lobby.getEvents().get("Motion$20Detected") instanceof BControlPoint);
  }

  @Test
  public void secondEventAddLinksTheVideoRecipientOnce() throws Exception
  {
    addMotionEvent("Motion");
    addMotionEvent("Motion");
    // A second add of the same kind of event must not link the recipient again: routeAlarm keeps
    // exactly one link.
    assertEquals(1, ((BAlarmRecipient)alarms.get("videoRecipient")).getLinks(BAlarmRecipient.routeAlarm).length);
  }

  /** Discovers the events and adds the motion event under the name. */
  private void addMotionEvent(String name) throws Exception
  {
    // Each call runs a fresh discovery and takes the row id from that job's page, since row ids
    // belong to one job.
    discover(BHxVideoEventTableView.INSTANCE, EVENTS);
    Matcher motion = Pattern.compile("<tr id='(discover\\.slot:[^']*motionDetected)'>").matcher(page.out());
    assertTrue(page.out(), motion.find());
    BHxVideoEventTableView.INSTANCE.getCommand("AddDiscovered").handle(page.at(EVENTS, "discover.selection", motion.group(1),
      "AddDiscoveredSubmit", "true", "addName", name));
  }

  @Test
  public void recordingServerDiscoveryOnTheXProtectServerAddsAServer() throws Exception
  {
    BXProtectServerSim xsim = new BXProtectServerSim();
    xsim.setPort(freePort());
    xsim.setImagePort(freePort());
    st.add("xsim", xsim);
    BMilestoneXProtectNetwork net = new BMilestoneXProtectNetwork();
    net.getHttpConfig().setFlags(BHttpCommConfig.useTls, 0x80000000);
    BXProtectManagementServer ms = new BXProtectManagementServer();
    ms.getConnection().setHostName("127.0.0.1");
    ms.getConnection().getAuth().setUsername("admin");
    ms.getConnection().getAuth().setPassword(BPassword.make("admin"));
    net.add("ms", ms);
    st.add("XProtect", net);
    // This runs once both the sim and the network are in the running station, and it is given the
    // sim's local port.
    XProtectNetworkTest.bridgeStarted(net, xsim.getLocalPort());

    BOrd at = BOrd.make("station:|slot:/XProtect/ms/recordingServers");
    BHxVideoRecordingServerTableView table = BHxVideoRecordingServerTableView.INSTANCE;
    discover(table, at);
    String html = page.out();
    Matcher row = Pattern.compile("<tr id='(discover\\.slot:[^']*)'><td>Recorder 1</td>").matcher(html);
    assertTrue(html, row.find());
    add(BHxVideoRecordingServerDiscoverView.INSTANCE, at, html, row.group(1));
    // The dialog proposes the server's discovered name.
    assertTrue(page.out(), page.out().contains("name=\"name.value\"  value=\"Recorder 1\""));
    table.getCommand("AddDiscovered").handle(page.at(at, "discover.selection", row.group(1), "AddDiscoveredSubmit", "true", "name.value", "Recorder"));
    BXProtectRecordingServer added = (BXProtectRecordingServer)ms.getRecordingServers().get("Recorder");
    // The added server keeps the discovered id and host, even though it is renamed.
    assertEquals("RS-1", added.getId().getId());
    assertEquals("127.0.0.1", added.getId().getHostname());
    table.write(page.at(at));
    // The first cell shows the slot name and the second the discovered name.
    assertTrue(page.out(), page.out().contains("<tr id='slot:/XProtect/ms/recordingServers/Recorder'><td>Recorder</td><td>Recorder 1</td>"));
  }

  /** Runs the manager view's discovery, then writes its page with the job's learn table; the job. */
  private BJob discover(BHxAbstractManagerView view, BOrd at) throws Exception
  {
    BJob job = view.submitDiscoveryJob(page.at(at));
    // This polls every 20 ms for at most 60 s. A job that never completes is still written, and
    // the content assertions then fail.
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    view.write(page.at(at, "discover.discoverJobOrd", job.getAbsoluteOrd().toString()));
    return job;
  }

  /** Fires the add button of the learn table on the row; its op lies in the discover pane, within the manager's page. */
  private void add(BHxAbstractDiscoverView view, BOrd at, String html, String row) throws Exception
  {
    // The manager page carries the discover pane's parent op in this hidden field; the add command
    // needs it to reach the manager.
    Matcher parent = Pattern.compile("name='discover.parentOp' value='([^']*)'").matcher(html);
    assertTrue(html, parent.find());
    HxOp manager = page.at(at, "discover.parentOp", parent.group(1), "discover.selection", row);
    // The ops nest the way the page does, with the learn table's op under the "discover" pane op,
    // which is itself under the manager op.
    HxOp pane = manager.make("discover", manager);
    view.getCommand("AddDiscovered").handle(pane.make(pane));
  }

  @Test
  public void tablesListTheNetworksDvrsDisplaysAndRecordingServers() throws Exception
  {
    dvr.getDisplays().add("Wall", new BMilestoneVideoDisplay());
    // The recording server ext is added by hand because the DVR has none that the server table
    // could list.
    BTestRecordingServers servers = new BTestRecordingServers();
    dvr.add("recordingServers", servers);
    servers.add("Store", new BNullVideoRecordingServer());

    BHxDvrTableView.INSTANCE.write(page.at(BOrd.make("station:|slot:/Milestone")));
    assertTrue(page.out(), page.out().contains("<tr id='slot:/Milestone/dvr'><td>dvr</td>"));
    BHxVideoRecordingServerTableView serverTable = BHxVideoRecordingServerTableView.INSTANCE;
    serverTable.write(page.at(SERVERS));
    assertTrue(page.out(), page.out().contains("<tr id='slot:/Milestone/dvr/recordingServers/Store'><td>Store</td>"));
    // Without the submit flag EditDevice only writes the edit dialog, filled with the current
    // name.
    serverTable.getCommand("EditDevice").handle(page.at(SERVERS, "selection", "slot:/Milestone/dvr/recordingServers/Store"));
    assertTrue(page.out(), page.out().contains("name=\"name.value\"  value=\"Store\""));
    serverTable.getCommand("EditDevice").handle(page.at(SERVERS, "selection", "slot:/Milestone/dvr/recordingServers/Store", "EditDeviceSubmit", "true", "name.value", "Archive"));
    // A rename keeps the device's type.
    assertTrue(servers.get("Archive") instanceof BNullVideoRecordingServer);

    // a new display of the DVR's display type, named in the add dialog
    BHxVideoDisplayTableView displays = BHxVideoDisplayTableView.INSTANCE;
    displays.getCommand("AddDevice").handle(page.at(DISPLAYS, "AddDeviceSubmit", "true", "name.value", "Lobby"));
    assertTrue(dvr.getDisplays().get("Lobby") instanceof BMilestoneVideoDisplay);
    displays.write(page.at(DISPLAYS));
    // Wall was added straight into the station and Lobby through the dialog; the table must list
    // both.
    assertTrue(page.out(), page.out().contains("<tr id='slot:/Milestone/dvr/displays/Wall'>") && page.out().contains("<tr id='slot:/Milestone/dvr/displays/Lobby'>"));
  }

  @Test
  public void networkAndCameraManagersShowTheirDevicesPingAndOpenLiveVideo() throws Exception
  {
    // the network's sheet leaves its DVR to the DVRs tab, whose ping reaches the server
    BOrd network = BOrd.make("station:|slot:/Milestone");
    BHxVideoNetworkMgr.INSTANCE.write(page.at(network));
    String html = page.out();
    // The DVR is absent from the sheet and is listed only in the dvrs tab.
    assertTrue(html, html.contains("name=\"sheet.enabled.value\"") && !html.contains("sheet.dvr."));
    assertTrue(html, html.contains("<button id='dvrs.pingDevices'") && html.contains("<tr id='dvrs.slot:/Milestone/dvr'><td>dvr</td>"));
    // With the sim gone the ping cannot reach the server, so the DVR must turn down within 60 s.
    st.remove("sim");
    BHxDvrTableView.INSTANCE.getCommand("PingDevices").handle(page.at(network, "selection", "slot:/Milestone/dvr"));
    for (long end = System.currentTimeMillis() + 60000; !dvr.getStatus().isDown() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertTrue(dvr.getStatus().isDown());
    assertTrue(page.out(), page.out().startsWith("smartTable.reload("));

    // the licensed camera offers its live and recorded video; live video opens the web view
    BHxVideoCamera.INSTANCE.write(page.at(LOBBY));
    html = page.out();
    assertTrue(html, html.contains("<button id='liveCameraView'") && html.contains("<button id='videoPlaybackView'"));
    assertTrue(html, html.contains("name=\"sheet.videoDeviceId.cameraGuid.value\"  value=\"g-lobby\"") && html.contains("<table id='events.table'>"));
    BHxVideoCamera.INSTANCE.getCommand("LiveViewCommand").handle(page.at(LOBBY));
    // The "|" of the view ord is percent-encoded as %7C in the link.
    assertTrue(page.out(), page.out().contains("/Milestone/dvr/cameras/Lobby%7Cview:videoDriver:WebLiveVideo'"));
  }

  /**
   * This is a recording server ext with plain folders as device folders and null recording servers
   * as devices, so the add and edit dialogs need no server.
   */
  public static class BTestRecordingServers extends BVideoRecordingServerDeviceExt
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestRecordingServers.class);
    public Type getDeviceFolderType() { return BFolder.TYPE; }
    public Type getDeviceType() { return BNullVideoRecordingServer.TYPE; }
  }

  @Before
  public void startStation() throws Exception
  {
    // A camera.limit of 4 covers Lobby plus the one camera a test adds.
    Sys.getLicenseManager().grantForTest("tridium", "milestoneVideo", Collections.singletonMap("camera.limit", "4"));
    Sys.getLicenseManager().grantForTest("tridium", "videoDriver", null);
    st = new BStation();
    // The space is named "station", which the station:|slot:/... ords used here resolve against.
    new BComponentSpace("station", st);
    // Discovery runs as jobs, and the event add puts its recipient into the alarm service, so both
    // services must be in place before start.
    st.getServices().add("JobService", new BJobService());
    st.getServices().add("AlarmService", alarms = new BAlarmService());
    sim = new BMilestoneServerSim();
    sim.setPort(freePort());
    sim.setCentralPort(freePort());
    // The list takes guid:name pairs separated by ";". Lobby's guid matches the camera added
    // below, so discovery reports it as existing.
    sim.setCameras("g-lobby:Lobby;g-door:Door;g-gate:Gate");
    st.add("sim", sim);
    BMilestoneNetwork net = new BMilestoneNetwork();
    dvr = new BMilestoneDvr();
    dvr.setMilestoneEngineIpAddress("127.0.0.1");
    // The DVR is pointed at the sim's two free ports on the loopback address.
    dvr.setMilestoneImageServerPort(sim.getPort());
    dvr.setMilestoneCentralPort(sim.getCentralPort());
    dvr.setCredentials(new BUsernameAndPassword("admin", BPassword.make("admin")));
    dvr.getMilestoneCentralCredentials().setUsername("admin");
    dvr.getMilestoneCentralCredentials().setPassword(BPassword.make("admin"));
    net.add("dvr", dvr);
    lobby = new BMilestoneCamera();
    ((BMilestoneCameraDeviceId)lobby.getVideoDeviceId()).setCameraGuid("g-lobby");
    dvr.getCameras().add("Lobby", lobby);
    st.add("Milestone", net);
    // The station must be the current one before it starts, because the views resolve ords against
    // it.
    Sys.setStation(st);
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    // The grants are revoked so that they do not carry into other test classes.
    Sys.getLicenseManager().revokeAllForTest();
  }

  private static int freePort() throws Exception
  {
    // Binding port 0 lets the system choose an unused port. The socket is closed on return, so the
    // caller can bind that port.
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  private static final BOrd CAMERAS = BOrd.make("station:|slot:/Milestone/dvr/cameras");
  private static final BOrd DISPLAYS = BOrd.make("station:|slot:/Milestone/dvr/displays");
  private static final BOrd SERVERS = BOrd.make("station:|slot:/Milestone/dvr/recordingServers");
  private static final BOrd LOBBY = BOrd.make("station:|slot:/Milestone/dvr/cameras/Lobby");
  private static final BOrd EVENTS = BOrd.make("station:|slot:/Milestone/dvr/cameras/Lobby/events");
  /**
   * JUnit makes a new instance for each test, so every test starts with an empty page.
   */
  private final HxPage page = new HxPage();
  private BStation st;
  private BMilestoneServerSim sim;
  private BMilestoneDvr dvr;
  private BMilestoneCamera lobby;
  private BAlarmService alarms;
}
