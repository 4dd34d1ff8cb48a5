/*
 * Checks how a location, a display and a recording server placed under a VideoFixture DVR are
 * found, and how a camera takes its Fox video stream preference from the DVR. The first test
 * builds the tree, mounts the network in a component space, starts it and traces a camera sent to
 * the display. The second overrides the space's sync so that the DVR's own setting is set there.
 */
package com.tridium.nvideo.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.nvideo.VideoFixture;
import com.tridium.nvideo.VideoFixture.BTestDisplay;
import com.tridium.nvideo.recordingServer.BNullVideoRecordingServer;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.display.BIVideoDisplay;
import javax.baja.space.BComponentSpace;
import java.util.Arrays;
import org.junit.Test;

public class BVideoDisplayTest
{
  @Test
  public void cameraGoesToDisplayInLocationAndRecordingServerFindsDvr() throws Exception
  {
    VideoFixture f = new VideoFixture();
    BVideoLocation lobby = new BVideoLocation();
    f.dvr.getDisplays().add("lobby", lobby);
    BTestDisplay wall = new BTestDisplay();
    lobby.add("wall", wall);
    BNullVideoRecordingServer rec = new BNullVideoRecordingServer();
    f.dvr.add("rec", rec);
    rec.getVideoDeviceId().setDescription("store 1");
    // The network is mounted in a space before it starts, and the camera's handle ord from that
    // space is what the display later records.
    new BComponentSpace("station", f.net);
    f.net.start();

    assertArrayEquals(new BIVideoDisplay[] { wall }, f.dvr.getDisplays().getAllDisplays());
    assertEquals(lobby, wall.getLocation());
    f.cam.sendToDisplay();
    // The display first switches to the Single layout and then maps the one camera ord, so shown
    // holds exactly these two strings, in this order.
    assertEquals(Arrays.asList("Single", f.cam.getHandleOrd().toString()), wall.shown);
    // The recording server finds the DVR it was added under and reports the description set on its
    // device id.
    assertTrue(rec.getDvr() == f.dvr && rec.getRecordingServerDescription().equals("store 1"));
  }

  @Test
  public void anInheritingCameraTakesTheStreamRouteOfItsSyncedDvr() throws Exception
  {
    VideoFixture f = new VideoFixture();
    // a proxy space whose sync brings the DVR's own setting (yes) over the copy's inherit
    new BComponentSpace("station", f.net)
    {
      public void sync() { f.dvr.setFoxVideoStreamPreferred(BFoxVideoStreamEnum.yes); }
    };
    // The camera's own preference is never set, so the true here comes from the yes that sync put
    // on the DVR.
    assertTrue(f.cam.isFoxVideoStreamPreferred());
  }
}
