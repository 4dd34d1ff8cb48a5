package com.tridium.nvideo.dvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.nd.NdStation;
import com.tridium.nvideo.VideoFixture;
import javax.baja.sys.BRelTime;
import org.junit.Test;

public class BVideoDvrPingMonitorTest
{
  @Test
  public void monitorPingsDvrAndCamerasAndMarksDvrDown() throws Exception
  {
    VideoFixture f = new VideoFixture();
    BVideoDvrPingMonitor mon = (BVideoDvrPingMonitor)f.dvr.getMonitor();
    // The DVR is pinged first, then each of its cameras.
    assertEquals(f.dvr, mon.getPingables()[0]);
    assertEquals(f.cam, mon.getPingables()[1]);

    f.dvr.reachable = false;
    // A 50 ms frequency lets several rounds pass quickly.
    mon.setPingFrequency(BRelTime.make(50));
    mon.start();
    NdStation.await("pings", () -> f.dvr.pings >= 2 && f.cam.pings >= 2 && f.dvr.isDown());
    mon.stop();
    assertTrue(f.dvr.pings >= 2 && f.cam.pings >= 2);
    assertTrue(f.dvr.isDown());
    // A failing DVR does not mark its camera down; the camera answers its own pings.
    assertFalse(f.cam.isDown());

    f.dvr.reachable = true;
    // pingNow pings at once, so the DVR is up again without waiting.
    mon.pingNow();
    assertFalse(f.dvr.isDown());
  }
}
