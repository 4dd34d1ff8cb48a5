// Stand-in for the ndriver module's discovery job (ndriver module absent): asks its host for the discovery objects of the preferences and keeps them as its children.
package com.tridium.ndriver.discover;

import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryJob
  extends BJob
{
  public static final Property discoveryPreferences = newProperty(0, new BNDiscoveryPreferences(), null);
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences); }
  public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences, v, null); }

  public BNDiscoveryJob() { this(null); }

  public BNDiscoveryJob(BINDiscoveryHost host) { this.host = host; }

  public void run(Context cx)
    throws Exception
  {
    BINDiscoveryObject[] found = host.getDiscoveryObjects(getDiscoveryPreferences());
    for (int i = 0; i < found.length; i++) add("discovered" + i, (javax.baja.sys.BValue)found[i]);
  }

  /** The discovery objects the run found. */
  public BINDiscoveryObject[] getRootDiscoveryObjects()
  {
    java.util.List<BINDiscoveryObject> found = new java.util.ArrayList<>();
    for (Property p : getPropertiesArray()) if (get(p) instanceof BINDiscoveryObject) found.add((BINDiscoveryObject)get(p));
    return found.toArray(new BINDiscoveryObject[0]);
  }

  /** Removes the discovery objects kept from an earlier run. */
  public void clearRootDiscoveryObjects()
  {
    for (Property p : getPropertiesArray()) if (get(p) instanceof BINDiscoveryObject) remove(p.getName());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDiscoveryJob.class);

  private final BINDiscoveryHost host;
}
