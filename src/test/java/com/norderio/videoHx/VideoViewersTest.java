package com.norderio.videoHx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norderio.entsecHx.HxPage;
import com.norderio.videoHx.VideoHxViewsTest.BTestCamera;
import com.norderio.videoHx.VideoHxViewsTest.BTestDvr;
import com.norderio.videoHx.VideoHxViewsTest.BTestNetwork;
import com.norderio.videoHx.alarm.BHxVideoAlarmRecipientView;
import com.tridium.nvideo.VideoFixture;
import com.tridium.nvideo.recordingServer.BNullVideoRecordingServer;
import com.tridium.videoDriver.ui.alarm.BVideoAlarmRecipient;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BasicContext;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.web.BWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The video viewers, field sheets, display and recording server managers and alarm recipient view on a running station's video network. */
public class VideoViewersTest
{
  @Test
  public void playbackViewerAndChooserWriteTheAppletsOfTheCameraForTheUser() throws Exception
  {
    HxOp op = userOp(cam);
    BVideoPlaybackViewer.INSTANCE.write(op);
    String html = page.out();
    assertTrue(html, html.contains("<param name='ord' value='station:|slot:/Drivers/Video/dvr/cameras/cam|view:videoDriver:VideoPlayback'/>"));
    // The first write also schedules hx.update(0) on load.
    assertTrue(html, html.contains("<param name='user' value='operator'/>") && op.getOnload().contains("hx.update(0)"));
    // The update adds an onload step that looks up the applet div by its scoped id.
    BVideoPlaybackViewer.INSTANCE.update(op);
    assertTrue(op.getOnload(), op.getOnload().contains("document.getElementById('" + op.scope("appletdiv") + "')"));

    // the chooser on a source of playback streams: the DVR, a multistream server
    BHxVideoPlaybackChooserView.INSTANCE.write(userOp(dvr));
    assertTrue(page.out(), page.out().contains("value='station:|slot:/Drivers/Video/dvr|view:videoDriver:VideoPlaybackChooserView'/>"));
  }

  @Test
  public void fieldSheetsShowTheCameraFieldsAndSaveAnEdit() throws Exception
  {
    BHxVideoFieldSheet.INSTANCE.write(page.op(cam));
    String html = page.out();
    // complex fields are expanded by the video field sheet, all but the ping health
    assertTrue(html, html.contains("<td>Video Device Id</td><td><table class='fieldSheet'><tr><td>Description</td><td><input type='text' name=\"videoDeviceId.description.value\""));
    // The expected markup has two spaces before value. The move interval starts at 1000 ms and is
    // saved as 250 below.
    assertTrue(html, html.contains("name=\"alarmSourceInfo.alarmClass.value\"") && html.contains("name=\"controlTiming.moveInterval.value\"  value=\"1000\""));
    assertTrue(html, html.contains("<td>Health</td><td>driver:PingHealth</td>"));
    BHxVideoFieldSheet.INSTANCE.save(page.op(cam, "videoDeviceId.description.value", "Gate", "controlTiming.moveInterval.value", "250"));
    assertEquals("Gate", cam.getVideoDeviceId().getDescription());
    assertEquals(250, cam.getControlTiming().getMoveInterval().getMillis());

    // the DVR's manager sheet leaves its cameras and displays to their tabs, and saves its fields
    BHxVideoDeviceSystem.INSTANCE.write(page.op(dvr));
    html = page.out();
    // Manager fields carry the "sheet." prefix, and the cameras get no row in the sheet.
    assertTrue(html, html.contains("name=\"sheet.videoDeviceId.description.value\"") && !html.contains("<td>Cameras</td>"));
    BHxVideoDeviceSystem.INSTANCE.getCommand("Save").handle(page.op(dvr, "sheet.videoDeviceId.description.value", "NVR 1"));
    assertEquals("NVR 1", dvr.getVideoDeviceId().getDescription());
  }

  @Test
  public void displayViewsAndManagersShowTheDisplaysAndServers() throws Exception
  {
    BHxVideoDisplayView.INSTANCE.write(userOp(wall));
    assertTrue(page.out(), page.out().contains("value='station:|slot:/Drivers/Video/dvr/displays/Wall|view:videoDriver:VideoDisplayView'/>"));
    BHxVideoMultistreamViewer.INSTANCE.write(userOp(dvr));
    assertTrue(page.out(), page.out().contains("value='station:|slot:/Drivers/Video/dvr|view:entsec:SecVideoMultistreamViewer'/>"));

    BHxVideoDisplay.INSTANCE.write(page.op(wall));
    assertTrue(page.out(), page.out().contains("<button id='videoDisplayView'") && page.out().contains("name=\"sheet.enabled.value\""));
    BHxVideoDisplay.INSTANCE.getCommand("DisplayViewCommand").handle(page.op(wall));
    // The pipe in the ord appears as %7C in the redirect.
    assertTrue(page.out(), page.out().startsWith("window.location='") && page.out().contains("displays/Wall%7Cview:videoHx:HxVideoDisplayView'"));

    BHxVideoRecordingServer.INSTANCE.write(page.op(store));
    assertTrue(page.out(), page.out().contains("<button id='save'") && page.out().contains("name=\"sheet.enabled.value\"  value=\"true\""));
    BHxVideoRecordingServer.INSTANCE.getCommand("Save").handle(page.op(store, "sheet.enabled.value", "false"));
    assertEquals(false, store.getEnabled());
  }

  @Test
  public void alarmRecipientViewLinksTheChosenAlarmClass() throws Exception
  {
    BHxVideoAlarmRecipientView view = BHxVideoAlarmRecipientView.INSTANCE;
    view.write(page.op(recipient));
    String html = page.out();
    assertTrue(html, html.startsWith("<h2>Video Alarm Recipient</h2>") && html.contains("<button id='nav.alarmSetup'"));
    String doorsOrd = doors.getAbsoluteOrd().toString();
    // hvac is preselected because startStation links it to the recipient. Options follow the order
    // in which the alarm classes were added.
    assertTrue(html, html.contains("<option value='" + hvac.getAbsoluteOrd() + "' selected='selected'>hvac</option><option value='" + doorsOrd + "'>doors</option>"));

    view.getCommand("Save").handle(page.op(recipient, "alarmClass.value", doorsOrd));
    // After the save, doors is the only subscription, so hvac no longer is.
    assertArrayEquals(new String[] { "doors" }, recipient.getSubscribedAlarmClasses());
    try
    {
      view.getCommand("Save").handle(page.op(recipient, "alarmClass.value", wall.getAbsoluteOrd().toString()));
      fail("a display is no alarm class");
    }
    catch (BajaRuntimeException e)
    {
      // A rejected ord leaves the subscription as it was.
      assertArrayEquals(new String[] { "doors" }, recipient.getSubscribedAlarmClasses());
    }
    view.getCommand("UpLevelCmd").handle(page.op(recipient));
    // The up-level command goes to the alarm setup page.
    assertTrue(page.out(), page.out().contains("setup/alarms"));
  }

  private HxOp userOp(BComponent target)
  {
    // The op's context carries the user, which the applets write as their user parameter.
    return page.op(target).make("", OrdTarget.unmounted(target, new BasicContext(user)));
  }

  @Before
  public void startStation()
  {
    st = new BStation();
    new BComponentSpace("station", st);
    st.getServices().add("WebService", new BWebService());
    BAlarmService alarms = new BAlarmService();
    st.getServices().add("AlarmService", alarms);
    alarms.add("hvac", hvac = new BAlarmClass());
    alarms.add("doors", doors = new BAlarmClass());
    alarms.add("videoRecipient", recipient = new BVideoAlarmRecipient());
    // This link makes hvac the recipient's subscribed class, as the alarm recipient test expects.
    recipient.linkTo(hvac, BAlarmClass.alarm, BAlarmRecipient.routeAlarm);
    BDriverContainer drivers = new BDriverContainer();
    st.add("Drivers", drivers);
    BTestNetwork net = new BTestNetwork();
    drivers.add("Video", net);
    net.add("dvr", dvr = new BTestDvr());
    dvr.getCameras().add("cam", cam = new BTestCamera());
    dvr.getDisplays().add("Wall", wall = new VideoFixture.BTestDisplay());
    // The recording server is a child of the DVR named Store.
    dvr.add("Store", store = new BNullVideoRecordingServer());
    st.add("operator", user = new BUser());
    // The station is made current before it starts.
    Sys.setStation(st);
    st.start();
  }

  @After
  public void stopStation()
  {
    // The station is stopped and then cleared, so each test builds a fresh one.
    st.stop();
    Sys.setStation(null);
  }

  private BTestDvr dvr;
  private BTestCamera cam;
  private final HxPage page = new HxPage();
  private BStation st;
  private BAlarmClass hvac, doors;
  private BVideoAlarmRecipient recipient;
  private VideoFixture.BTestDisplay wall;
  private BNullVideoRecordingServer store;
  private BUser user;
}
