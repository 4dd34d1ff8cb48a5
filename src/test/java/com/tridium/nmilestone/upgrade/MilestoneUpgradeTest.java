package com.tridium.nmilestone.upgrade;

import static org.junit.Assert.*;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceId;
import com.tridium.nmilestone.BMilestoneDeviceExt;
import com.tridium.nmilestone.BMilestoneDeviceFolder;
import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.BMilestoneNetwork;
import com.tridium.nmilestone.util.BMilestoneVideoCameraInfo;
import com.tridium.nvideo.camera.BCameraFolder;
import com.tridium.nvideo.camera.BNullVideoCamera;

import javax.baja.io.ValueDocDecoder;
import javax.baja.sys.BComponent;

import org.junit.Test;

/**
 * DVRs saved under the old module's type names load as the current types, with their values kept.
 */
public class MilestoneUpgradeTest
{
  /** The old DVR's communicator: its image server address, ports and credentials. */
  private static final String COMMUNICATOR = "<p n=\"communicator\">"
    + "<p n=\"milestoneEngineIpAddress\" v=\"10.0.0.5\"/><p n=\"milestoneImageServerPort\" v=\"8080\"/>"
    + "<p n=\"milestoneCentralPort\" v=\"1237\"/><p n=\"uploadEventsPort\" v=\"1240\"/>"
    + "<p n=\"httpCommunicator\"><p n=\"credentials\" t=\"baja:UsernameAndPassword\"><p n=\"username\" v=\"viewer\"/></p></p>"
    + "<p n=\"tcpCommunicator\"><p n=\"milestoneCentralCredentials\" t=\"milestone:MilestoneImageServerUserNameAndPassword\">"
    + "<p n=\"username\" v=\"central\"/><p n=\"password\" t=\"baja:Password\" v=\"pw2\"/></p></p></p>";

  /** Loads a network with one DVR saved by the old "milestone" module, as the station loads its database. */
  private static BMilestoneNetwork load(String networkSlots, String dvrSlots) throws Exception
  {
    // Every type is written with the old "milestone:" name. The test relies on decoding to map
    // each one to its current class.
    return (BMilestoneNetwork)ValueDocDecoder.unmarshal("<bajaObjectGraph version=\"4.0\"><p t=\"milestone:MilestoneNetwork\">"
      + networkSlots + "<p n=\"Dvr\" t=\"milestone:MilestoneDvr\">" + COMMUNICATOR + dvrSlots + "</p></p></bajaObjectGraph>");
  }

  @Test
  public void oldDvrLoadsWithItsAddressPortsCredentialsAndCameras() throws Exception
  {
    // The old camera keeps its cameraId under deviceId and its supportsZoom under pingParameters.
    // The asserts read them from the new places.
    BMilestoneDvr dvr = (BMilestoneDvr)load("", "<p n=\"cameras\" t=\"milestone:MilestoneCameraDeviceExt\">"
      + "<p n=\"Lobby\" t=\"milestone:MilestoneCamera\"><p n=\"deviceId\"><p n=\"description\" v=\"Lobby\"/><p n=\"cameraId\" v=\"3\"/></p>"
      + "<p n=\"pingParameters\"><p n=\"supportsZoom\" t=\"baja:Boolean\" v=\"true\"/></p></p></p>").get("Dvr");
    assertEquals("10.0.0.5", dvr.getMilestoneEngineIpAddress());
    assertEquals(8080, dvr.getMilestoneImageServerPort());
    assertEquals(1237, dvr.getMilestoneCentralPort());
    assertEquals(1240, dvr.getUploadEventsPort());
    assertEquals("viewer", dvr.getCredentials().getUsername());
    assertEquals("central", dvr.getMilestoneCentralCredentials().getUsername());
    // The password carries over with its value, not just the username.
    assertEquals("pw2", dvr.getMilestoneCentralCredentials().getPassword().getValue());
    BMilestoneCamera lobby = (BMilestoneCamera)dvr.getCameras().get("Lobby");
    assertEquals(3, ((BMilestoneCameraDeviceId)lobby.getVideoDeviceId()).getCameraId());
    assertTrue(lobby.getPtzSupport().getSupportsZoom());
  }

  @Test
  public void oldFoldersExtensionAndNullCameraTakeTheNewTypes() throws Exception
  {
    // A device folder, a device ext, and the devVideoDriver DDF folder and null camera all under
    // old names.
    BMilestoneNetwork network = load("<p n=\"Site\" t=\"milestone:DeviceFolder\"/>", "<p n=\"extras\" t=\"milestone:MilestoneDeviceExt\"/>"
      + "<p n=\"cameras\" t=\"milestone:MilestoneCameraDeviceExt\"><p n=\"Outdoor\" t=\"devVideoDriver:DdfCameraFolder\">"
      + "<p n=\"Spare\" t=\"devVideoDriver:DdfNullVideoCamera\"/></p></p>");
    assertTrue(network.get("Site") instanceof BMilestoneDeviceFolder);
    BMilestoneDvr dvr = (BMilestoneDvr)network.get("Dvr");
    assertTrue(dvr.get("extras") instanceof BMilestoneDeviceExt);
    BComponent outdoor = (BComponent)dvr.getCameras().get("Outdoor");
    assertTrue(outdoor instanceof BCameraFolder);
    assertTrue(outdoor.get("Spare") instanceof BNullVideoCamera);
  }

  @Test
  public void valuesOfTheNewTypesAreNotUpgraded()
  {
    // A value that is already of a new type gives null: there is nothing to replace.
    assertNull(new MilestoneUpgrade().upgrade(new BMilestoneVideoCameraInfo(), null));
  }
}
