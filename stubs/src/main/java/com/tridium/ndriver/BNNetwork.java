// Stand-in for the ndriver module's network base (ndriver module absent).
package com.tridium.ndriver;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.license.Feature;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNNetwork
  extends BDeviceNetwork
  implements javax.baja.sys.BIService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNNetwork.class);

  /** The short name of the driver. */
  public String getNetworkName() { return getType().getTypeName(); }

  /** The licence feature the driver needs, none here. */
  public Feature getLicenseFeature() { return null; }

  public Type getDeviceFolderType() { return javax.baja.util.BFolder.TYPE; }

  /** The network's tuning policies: its "tuningPolicies" property, or null when it has none. */
  public javax.baja.driver.point.BTuningPolicyMap getTuningPolicies()
  {
    javax.baja.sys.BValue v = get("tuningPolicies");
    return v instanceof javax.baja.driver.point.BTuningPolicyMap ? (javax.baja.driver.point.BTuningPolicyMap)v : null;
  }

  /** A driver that names its own licence feature starts in fatal fault while the feature is not granted. */
  public void started() throws Exception
  {
    super.started();
    if (getClass().getMethod("getLicenseFeature").getDeclaringClass() != BNNetwork.class && getLicenseFeature() == null)
      configFatal("not licensed");
  }

  /** Runs the work on the network's own worker thread, in order. */
  public void postAsync(Runnable r) { async.execute(r); }

  public java.util.logging.Logger log() { return getLogger(); }

  private final java.util.concurrent.ExecutorService async = java.util.concurrent.Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "NNetwork.async"); t.setDaemon(true); return t; });

  /** How deep the device manager subscribes below the network. */
  public int getDeviceManagerSubscribeDepth() { return 1; }
}
