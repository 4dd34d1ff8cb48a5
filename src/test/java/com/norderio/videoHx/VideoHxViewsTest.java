package com.norderio.videoHx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;
import com.tridium.nvideo.BVideoNetwork;
import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;

import javax.baja.driver.BDriverContainer;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BasicContext;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.web.BWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A station whose drivers hold a video network with a DVR and two cameras; the video Hx views on them. */
public class VideoHxViewsTest
{
  private BStation station;
  private BTestDvr dvr;
  private BTestCamera lobby;
  private final HxPage page = new HxPage();

  @Before
  public void startStation()
  {
    station = new BStation();
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    BTestNetwork net = new BTestNetwork();
    drivers.add("Video", net);
    dvr = new BTestDvr();
    net.add("dvr", dvr);
    lobby = new BTestCamera();
    // The slot names Lobby and Dock, and their parents, make up the slot paths the tests below
    // assert.
    dvr.getCameras().add("Lobby", lobby);
    dvr.getCameras().add("Dock", new BTestCamera());
    // The station is never started here, so stopStation only clears the current station.
    new BComponentSpace("station", station);
    Sys.setStation(station);
  }

  @After
  public void stopStation()
  {
    Sys.setStation(null);
  }

  @Test
  public void cameraPickerListsTheStationCamerasAndSavesTheChoice() throws Exception
  {
    String lobbyOrd = lobby.getHandleOrd().toString();
    BHxVideoCameraPickerFE.INSTANCE.write(page.op(BString.make(lobbyOrd)));
    String html = page.out();
    assertTrue(html, html.contains("<option value='" + lobbyOrd + "' selected='selected'>Lobby</option>"));
    assertTrue(html, html.contains(">Dock</option>"));

    // With an empty current value, the posted camera ord is what gets saved.
    assertEquals(lobbyOrd, BHxVideoCameraPickerFE.INSTANCE.save(page.op(BString.make(""), "videoCamera", lobbyOrd)).toString());
    // The choice "none" saves an empty string, which clears a saved camera.
    assertEquals("", BHxVideoCameraPickerFE.INSTANCE.save(page.op(BString.make(lobbyOrd), "videoCamera", "none")).toString());
  }

  @Test
  public void videoManagerShowsTheDvrSheetAndItsCameraTable() throws Exception
  {
    BHxVideoDeviceSystem.INSTANCE.write(page.op(dvr));
    String html = page.out();
    assertTrue(html, html.contains("<table class='fieldSheet'>"));
    assertTrue(html, html.contains("<tr id='cameras.slot:/Drivers/Video/dvr/cameras/Lobby'>"));
    assertTrue(html, html.contains("<tr id='cameras.slot:/Drivers/Video/dvr/cameras/Dock'>"));
  }

  @Test
  public void liveViewerWritesTheAppletOnTheCameraForTheUser() throws Exception
  {
    // Only the live viewer test adds a web service.
    station.getServices().add("WebService", new BWebService());
    BUser user = new BUser();
    station.add("operator", user);
    // The context carries the user, and the applet's user parameter is that user's slot name,
    // operator.
    HxOp op = page.op(lobby).make("", OrdTarget.unmounted(lobby, new BasicContext(user)));
    BLiveVideoViewer.INSTANCE.write(op);
    String html = page.out();
    assertTrue(html, html.contains("appletdiv'><object type='application/x-java-applet'"));
    assertTrue(html, html.contains("value='station:|slot:/Drivers/Video/dvr/cameras/Lobby|view:"));
    assertTrue(html, html.contains("<param name='user' value='operator'/>"));
  }

  public static class BTestNetwork extends BVideoNetwork
  {
    public Type getType() { return TYPE; }
    /**
     * Each nested type is loaded once, and getType must return it.
     */
    public static final Type TYPE = Sys.loadType(BTestNetwork.class);
  }

  public static class BTestDvr extends BVideoDvr
  {
    /**
     * The test DVR streams nothing.
     */
    public void streamToDestination(BPlaybackParams p, IVideoDestination d) {}
    /**
     * Cameras of this DVR are typed as BTestCamera.
     */
    public Type getVideoCameraType() { return BTestCamera.TYPE; }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestDvr.class);
  }

  public static class BTestCamera extends BVideoCamera
  {
    /**
     * The preset actions are the camera's own moveToPreset and storePreset slots.
     */
    public Action getMoveToPresetAction() { return moveToPreset; }
    public Action getStorePresetAction() { return storePreset; }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestCamera.class);
  }
}
