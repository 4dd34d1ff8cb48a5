package com.tridium.nvideo;

import com.tridium.ndriver.BNNetwork;
import com.tridium.videoDriver.BIVideoNetwork;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * The base of the video networks: DVRs, cameras and displays stand below it.
 * Camera control commands run on its async worker.
 */
public abstract class BVideoNetwork
  extends BNNetwork
  implements BIVideoNetwork
{
  public static final Property foxVideoStreamPreferred = newProperty(0, false, null);
  public boolean getFoxVideoStreamPreferred() { return getBoolean(foxVideoStreamPreferred); }
  public void setFoxVideoStreamPreferred(boolean v) { setBoolean(foxVideoStreamPreferred, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoNetwork.class);

  public Type getDeviceFolderType() { return BVideoDeviceFolder.TYPE; }

  /** The worker that runs the network's queued tasks, such as repeated camera commands. */
  public synchronized Worker getAsync()
  {
    // The worker is made on first use, under the lock that stopped also takes, so it never starts
    // during a stop.
    if (async == null)
    {
      async = new Worker(new Queue());
      // The thread is named after the network so it can be told apart.
      async.start(getName() + ".async");
    }
    return async;
  }

  /** Starts the driver's own work once the network has started; a failure puts the network in fault. */
  public void started() throws Exception
  {
    super.started();
    try
    {
      videoNetworkStarted();
    }
    catch (Exception e)
    {
      // A start-up failure puts the network in fault instead of failing the start.
      configFatal(e.toString());
    }
  }

  public void videoNetworkStarted() throws Exception {}

  public synchronized void stopped() throws Exception
  {
    super.stopped();
    // The worker is cleared so that a later getAsync, after a restart, starts a new one.
    if (async != null) async.stop();
    async = null;
  }

  private Worker async;
}
