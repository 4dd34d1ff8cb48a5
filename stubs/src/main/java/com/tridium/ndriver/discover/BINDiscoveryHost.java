// Stand-in for the ndriver module's discovery host (module absent): a network or points extension that discovers items of its preferences' leaf type.
package com.tridium.ndriver.discover;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINDiscoveryHost
  extends BInterface
{
  Type TYPE = Sys.loadType(BINDiscoveryHost.class);

  BNDiscoveryPreferences getDiscoveryPreferences();

  /** The items the discovery of the preferences found; the host's driver looks them up. */
  default BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception { return new BINDiscoveryObject[0]; }

  /** Submits a discovery job of the preferences under the host; answers the job's ord. */
  default javax.baja.naming.BOrd submitDiscoveryJob(BNDiscoveryPreferences prefs)
  {
    BNDiscoveryJob job = new BNDiscoveryJob(this);
    if (prefs != null) job.setDiscoveryPreferences((BNDiscoveryPreferences)prefs.newCopy());
    return job.submit(null);
  }
}
