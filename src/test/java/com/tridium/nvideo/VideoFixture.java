/*
 * Builds a small video network in memory: a network holding a DVR, and the DVR holding one camera
 * with every pan-tilt-zoom feature switched on. The nested types answer from local state instead
 * of device I/O. The DVR's ping succeeds or fails by a flag. The camera records each control
 * command it receives, with a timestamp, and passes it to a callback. The DVR names a display type
 * whose controller appends what it was told to show to a list. Tests read these public fields to
 * see what the framework sent.
 */
package com.tridium.nvideo;

import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.nvideo.display.BVideoDisplay;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.videoDriver.display.BIVideoDisplayLayout;
import com.tridium.videoDriver.display.VideoDisplayController;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A video network with a DVR and a PTZ camera whose stand-ins answer from their own state. */
public class VideoFixture
{
  public final BTestNetwork net = new BTestNetwork();
  public final BTestDvr dvr = new BTestDvr();
  public final BTestCamera cam = new BTestCamera();

  /**
   * The camera sits in the DVR's camera container, not directly under the network. All PTZ support
   * is enabled here so that tests can switch single features off later.
   */
  public VideoFixture()
  {
    net.add("dvr", dvr);
    dvr.getCameras().add("cam", cam);
    cam.getPtzSupport().enableAll(true);
  }

  public static class BTestNetwork extends BVideoNetwork
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestNetwork.class);
  }

  public static class BTestDvr extends BVideoDvr
  {
    public boolean reachable = true;
    public int pings;
    /**
     * Each ping is counted. When reachable is false, pingFail gets the reason text, so a test can
     * flip the flag to drive the DVR into a fault.
     */
    public void doPing() { pings++; if (reachable) pingOk(); else pingFail("no answer"); }
    /**
     * Streaming does nothing, so no media path is opened.
     */
    public void streamToDestination(BPlaybackParams p, IVideoDestination d) {}
    /**
     * Displays under this DVR take this type, which is how BTestDisplay's recording controller
     * comes into play.
     */
    public Type getVideoDisplayType() { return BTestDisplay.TYPE; }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestDvr.class);
  }

  public static class BTestCamera extends BVideoCamera
  {
    /** The commands the camera got, in order, with the time of each. */
    public final List<String> commands = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /**
     * times[i] is the clock reading in milliseconds taken when commands[i] was recorded. got adds
     * to times first, so times is never shorter than commands.
     */
    public final List<Long> times = new java.util.concurrent.CopyOnWriteArrayList<Long>();
    public int pings;
    public void doPing() { pings++; pingOk(); }
    public Action getMoveToPresetAction() { return moveToPreset; }
    public Action getStorePresetAction() { return storePreset; }
    /**
     * All four control callbacks record the enum's tag. A stop from any control appears under the
     * tag the tests count, none.
     */
    public void onMove(BVideoPanTiltEnum e) { got(e.getTag()); }
    public void onZoom(BVideoZoomEnum e) { got(e.getTag()); }
    public void onFocusControl(BVideoFocusEnum e) { got(e.getTag()); }
    public void onIrisControl(BVideoIrisEnum e) { got(e.getTag()); }
    /** Called with each command as the camera gets it, on the thread that sends it. */
    public java.util.function.Consumer<String> onCommand = c -> {};
    /**
     * The callback runs on the sending thread after the command is stored, so a count taken inside
     * it already includes the current command.
     */
    private void got(String c) { times.add(System.currentTimeMillis()); commands.add(c); onCommand.accept(c); }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestCamera.class);
  }

  public static class BTestDisplay extends BVideoDisplay
  {
    /** What the display device was told to show. */
    public final List<String> shown = new ArrayList<String>();
    public boolean isPanTiltEnabled() { return false; }
    protected VideoDisplayController getVideoDisplayController()
    {
      // Each call returns a new controller, but all of them write to this display's shown list. A
      // layout switch adds the layout's string form, and a camera mapping adds one entry per ord,
      // in array order.
      return new VideoDisplayController()
      {
        public void switchDisplayToLayout(BIVideoDisplayLayout layout) { shown.add(String.valueOf(layout)); }
        public void mapCamerasToLayout(BOrd[] ords, BIVideoDisplayLayout layout) { for (BOrd o : ords) shown.add(String.valueOf(o)); }
      };
    }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestDisplay.class);
  }
}
