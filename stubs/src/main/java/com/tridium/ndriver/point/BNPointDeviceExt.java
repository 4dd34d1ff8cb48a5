// Stand-in for the ndriver module's points extension of a device (ndriver module absent).
package com.tridium.ndriver.point;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNPointDeviceExt
  extends BPointDeviceExt
  implements com.tridium.ndriver.discover.BINDiscoveryHost
{
  /** Runs a discovery job with the preferences; the ord of the job. */
  public static final javax.baja.sys.Action submitDiscoveryJob = newAction(javax.baja.sys.Flags.HIDDEN, new com.tridium.ndriver.discover.BNDiscoveryPreferences(), null);
  public javax.baja.naming.BOrd submitDiscoveryJob(com.tridium.ndriver.discover.BNDiscoveryPreferences prefs) { return (javax.baja.naming.BOrd)invoke(submitDiscoveryJob, prefs, null); }

  public javax.baja.naming.BOrd doSubmitDiscoveryJob(com.tridium.ndriver.discover.BNDiscoveryPreferences prefs)
  {
    com.tridium.ndriver.discover.BNDiscoveryJob job = new com.tridium.ndriver.discover.BNDiscoveryJob(this);
    job.setDiscoveryPreferences((com.tridium.ndriver.discover.BNDiscoveryPreferences)prefs.newCopy());
    return job.submit(null);
  }

  /** The preferences of the last discovery, kept in the driver's "discoveryPreferences" property (none if it has none). */
  public com.tridium.ndriver.discover.BNDiscoveryPreferences getDiscoveryPreferences()
  {
    javax.baja.sys.BValue v = get("discoveryPreferences");
    return v instanceof com.tridium.ndriver.discover.BNDiscoveryPreferences ? (com.tridium.ndriver.discover.BNDiscoveryPreferences)v : null;
  }

  public void setDiscoveryPreferences(com.tridium.ndriver.discover.BNDiscoveryPreferences v) { set("discoveryPreferences", v); }

  /** The points a discovery with the preferences finds in the device; none unless the driver looks. */
  public com.tridium.ndriver.discover.BINDiscoveryObject[] getDiscoveryObjects(com.tridium.ndriver.discover.BNDiscoveryPreferences prefs)
    throws Exception
  {
    return new com.tridium.ndriver.discover.BINDiscoveryObject[0];
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNPointDeviceExt.class);
}
