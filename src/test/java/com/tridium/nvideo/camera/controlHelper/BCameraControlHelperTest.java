/*
 * Checks the camera's repeat-and-watchdog control loop against the recording camera from
 * VideoFixture. Each test sets one interval and one watchdog timeout for all four controls, starts
 * the camera, sends commands and counts the recorded tags. A held command repeats every interval
 * until the watchdog sends a single stop tagged none. An explicit stop or a zero interval cuts the
 * repeats short, and commands for an unsupported control are dropped. The bounds on counts are
 * loose because the loop runs on its own threads.
 */
package com.tridium.nvideo.camera.controlHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.nd.NdStation;
import com.tridium.nvideo.VideoFixture;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import java.util.Collections;
import javax.baja.sys.BRelTime;
import org.junit.Test;

public class BCameraControlHelperTest
{
  private final VideoFixture f = new VideoFixture();

  /**
   * Both values are milliseconds. start() comes last so the camera runs with these timings before
   * any command arrives.
   */
  private void timings(long interval, long watchdog)
  {
    BCameraControlTimings t = f.cam.getControlTiming();
    t.setMoveInterval(BRelTime.make(interval));
    t.setMoveWatchdogTimeout(BRelTime.make(watchdog));
    t.setZoomInterval(BRelTime.make(interval));
    t.setZoomWatchdogTimeout(BRelTime.make(watchdog));
    t.setFocusInterval(BRelTime.make(interval));
    t.setFocusWatchdogTimeout(BRelTime.make(watchdog));
    t.setIrisInterval(BRelTime.make(interval));
    t.setIrisWatchdogTimeout(BRelTime.make(watchdog));
    f.cam.start();
  }

  /**
   * Counts exact tag matches in the thread-safe list. It is also called from the command callback
   * on the sending thread.
   */
  private int count(String c) { return Collections.frequency(f.cam.commands, c); }

  @Test
  public void commandsRepeatUntilWatchdogThenStopOnce() throws Exception
  {
    // With 40 ms repeats and a 250 ms watchdog, each command goes out about six times (250 / 40 ≈
    // 6). The 3 to 8 range allows for scheduling jitter.
    timings(40, 250);
    f.cam.move(BVideoPanTiltEnum.panLeftFast);
    f.cam.zoom(BVideoZoomEnum.zoomInSlow);
    f.cam.focusControl(BVideoFocusEnum.near);
    f.cam.irisControl(BVideoIrisEnum.open);
    NdStation.await("four stops", () -> count("none") == 4);
    for (String c : new String[] { "panLeftFast", "zoomInSlow", "near", "open" })
      assertTrue(c, count(c) >= 3 && count(c) <= 8);
    assertEquals(4, count("none"));
    // Taking the size after the four stops and again 150 ms later shows that the repeats ended and
    // no second stop followed.
    int n = f.cam.commands.size();
    Thread.sleep(150);
    assertEquals(n, f.cam.commands.size());
  }

  @Test
  public void aCommandGivenWhileTheStopIsSentIsStoppedToo() throws Exception
  {
    timings(40, 200);
    // while the first stop goes out, a new move comes from another thread
    f.cam.onCommand = c ->
    {
      // Only the first stop starts the new move. Once panRightFast is recorded, every later call
      // returns early, so the second stop does not start a third move.
      if (!c.equals("none") || count("panRightFast") > 0) return;
      // The move is sent from another thread and joined, so it runs while the first stop is still
      // inside its send path. The join gives up after 60 s.
      Thread t = new Thread(() -> f.cam.move(BVideoPanTiltEnum.panRightFast));
      t.start();
      try { t.join(60000); } catch (InterruptedException e) { throw new RuntimeException(e); }
    };
    f.cam.move(BVideoPanTiltEnum.panLeftFast);
    // the new move is stopped by the watchdog as well
    NdStation.await("the second stop", () -> count("none") == 2);
  }

  @Test
  public void timingRules() throws Exception
  {
    timings(40, 200);
    // an explicit stop ends the repeats at once, with one stop command
    f.cam.move(BVideoPanTiltEnum.tiltUpSlow);
    // After about 100 ms at 40 ms intervals the tilt has gone out about three times; the limit of
    // 4 below allows one more.
    Thread.sleep(100);
    f.cam.move(BVideoPanTiltEnum.none);
    NdStation.await("the stop", () -> count("none") > 0);
    Thread.sleep(150);
    assertEquals(1, count("none"));
    assertTrue(count("tiltUpSlow") <= 4);
    // repeated commands keep it alive past the watchdog
    f.cam.commands.clear();
    // Eight commands 50 ms apart span about 400 ms, twice the 200 ms watchdog, yet no stop is
    // recorded because each command restarts the watchdog.
    for (int i = 0; i < 8; i++)
    {
      f.cam.zoom(BVideoZoomEnum.zoomOutFast);
      Thread.sleep(50);
    }
    assertEquals(0, count("none"));
    NdStation.await("the watchdog's stop", () -> count("none") > 0);
    // Exactly one stop follows once the commands cease.
    assertEquals(1, count("none"));
    // a zero interval sends the command once
    f.cam.commands.clear();
    // Only the iris interval is zeroed; the other controls keep 40 ms.
    f.cam.getControlTiming().setIrisInterval(BRelTime.make(0));
    f.cam.irisControl(BVideoIrisEnum.close);
    NdStation.await("the close", () -> !f.cam.commands.isEmpty());
    Thread.sleep(150);
    assertEquals(Collections.singletonList("close"), f.cam.commands);
    // a camera without focus support ignores focus commands
    f.cam.commands.clear();
    // Support is switched off after start, so the check is made for each command, not fixed at
    // start.
    f.cam.getPtzSupport().setSupportsFocus(false);
    f.cam.focusControl(BVideoFocusEnum.far);
    Thread.sleep(100);
    assertTrue(f.cam.commands.isEmpty());
  }
}
