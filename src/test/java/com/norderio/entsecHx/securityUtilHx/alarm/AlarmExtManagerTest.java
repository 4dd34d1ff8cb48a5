package com.norderio.entsecHx.securityUtilHx.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.securityUtil.query.consolidated.BConsolidatedQuery;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.SecurityStation;
import com.norderio.videoHx.VideoHxViewsTest;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmInstructions;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.query.BProjection;
import javax.baja.query.BSingleExtent;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The consolidated table of the stations' alarm extensions and its edit of their alarm class. */
public class AlarmExtManagerTest
{
  @Test
  public void theChosenAlarmClassIsSetOnTheSelectedExtension() throws Exception
  {
    HxPage page = new HxPage();
    BHxAlarmExtManager view = BHxAlarmExtManager.INSTANCE;
    view.write(page.op(exts));
    String row = st.station.getStationName() + ";slot:/Doors/front/alarm";
    assertTrue(page.out(), page.out().contains("<tr id='" + row + "'>"));
    // Without submit, the command writes a select of the AlarmService's alarm classes, here only
    // fire.
    view.getCommand("EditAlarmClass").handle(page.op(exts, "selection", row));
    assertTrue(page.out(), page.out().contains("<option value=\"fire\" >fire</option>"));
    // The submitted class is set on the extension in the selected row.
    view.getCommand("EditAlarmClass").handle(page.op(exts, "selection", row, "EditAlarmClassSubmit", "true", "ext.editAlarmClass.value", "fire"));
    assertEquals("fire", ext.getAlarmClass());
  }

  @Test
  public void theEditedInstructionsAreSavedOnEverySelectedExtension() throws Exception
  {
    // back sits directly under Doors and is still listed, because the query covers every alarm
    // source extension under base.
    BAlarmSourceExt back = new BAlarmSourceExt();
    ((BFolder)st.station.get("Doors")).add("back", back);
    ext.setAlarmInstructions(BAlarmInstructions.make(new String[] { "Call the guard" }));
    HxPage page = new HxPage();
    // Several selected rows are joined by commas.
    String rows = st.station.getStationName() + ";slot:/Doors/front/alarm," + st.station.getStationName() + ";slot:/Doors/back";
    BHxAlarmExtManager.INSTANCE.getCommand("EditInstructions").handle(page.op(exts, "selection", rows));
    // The dialog shows the instructions the front extension already holds.
    assertTrue(page.out(), page.out().contains("Call the guard</textarea>"));
    BHxAlarmExtManager.INSTANCE.getCommand("EditInstructions").handle(page.op(exts, "selection", rows, "EditInstructionsSubmit", "true",
      "instructions", "Lock the door"));
    BAlarmInstructions saved = BAlarmInstructions.make(new String[] { "Lock the door" });
    assertEquals(saved, ext.getAlarmInstructions());
    assertEquals(saved, back.getAlarmInstructions());
  }

  @Test
  public void theVideoCommandStoresTheChosenCameraInTheExtensionsMetaData() throws Exception
  {
    HxPage page = new HxPage();
    String row = st.station.getStationName() + ";slot:/Doors/front/alarm";
    BHxAlarmExtManager.INSTANCE.getCommand("TableVideoCommand").handle(page.op(exts, "selection", row));
    // The option carries the camera's handle ord, yet the cameraOrd stored in the meta data is its
    // slot path.
    String lobby = camera.getHandleOrd().toString();
    // The dialog comes inside a script string, so its quotes are unescaped before the markup is
    // matched.
    String dialog = page.out().replace("\\'", "'");
    assertTrue(dialog, dialog.contains("<select name='ext.videoSetup.camera.videoCamera'"));
    assertTrue(dialog, dialog.contains("<option value='" + lobby + "'>Lobby</option>"));
    BHxAlarmExtManager.INSTANCE.getCommand("TableVideoCommand").handle(page.op(exts, "selection", row, "TableVideoCommandSubmit", "true",
      "ext.videoSetup.videoEnabled.value", "true", "ext.videoSetup.camera.videoCamera", lobby));
    assertEquals("slot:/Drivers/Lobby", ext.getMetaData().get("cameraOrd").toString());
  }

  @Test
  public void theVideoRecipientIsLinkedOnceToAnAlarmClass() throws Exception
  {
    // Configuring the recipient twice must not add a second route link to the same alarm class.
    VideoCommand.configureVideoRecipient(ext, "fire", new HxPage().op(exts));
    VideoCommand.configureVideoRecipient(ext, "fire", new HxPage().op(exts));
    BAlarmRecipient video = (BAlarmRecipient)st.station.getServices().get("AlarmService").asComponent().get("videoRecipient");
    assertEquals(1, video.getLinks(BAlarmRecipient.routeAlarm).length);
  }

  /**
   * Each test gets a new station, since the tests change the extension's class, instructions and
   * meta data.
   */
  @Before
  public void station()
  {
    st = new SecurityStation();
    BAlarmService alarms = new BAlarmService();
    alarms.add("fire", new BAlarmClass());
    st.station.getServices().add("AlarmService", alarms);
    BFolder doors = new BFolder(), front = new BFolder();
    st.station.add("Doors", doors);
    doors.add("front", front);
    BDriverContainer drivers = new BDriverContainer();
    st.station.add("Drivers", drivers);
    drivers.add("Lobby", camera = new VideoHxViewsTest.BTestCamera());
    front.add("alarm", ext = new BAlarmSourceExt());
    exts = new BConsolidatedQuery();
    exts.from(new BSingleExtent(BAlarmSourceExt.TYPE.getTypeSpec()));
    exts.select(new BProjection());
    exts.add("base", BOrd.make("station:|slot:/Doors"));
    st.station.add("AlarmExts", exts);
    st.station.start();
  }

  @After
  public void stop() { st.stop(); }

  private SecurityStation st;
  private BConsolidatedQuery exts;
  private BAlarmSourceExt ext;
  private javax.baja.sys.BComponent camera;
}
