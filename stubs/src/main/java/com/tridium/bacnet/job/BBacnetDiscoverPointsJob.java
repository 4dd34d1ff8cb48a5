// Stand-in for the BACnet stack's point discovery job (BACnet module absent): the properties found under a discovered object.
package com.tridium.bacnet.job;

import javax.baja.job.BJob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDiscoverPointsJob
  extends BJob
{
  /** The properties of the discovered object, as the stack found them (none without a device). */
  public BDiscoveryPointTable discover(BDiscoveryPoint object) { return new BDiscoveryPointTable(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverPointsJob.class);
}
