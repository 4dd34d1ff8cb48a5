// Stand-in for the BACnet stack's device discovery (Who-Is) job (BACnet module absent): its results are children the stack adds.
package com.tridium.bacnet.job;

import javax.baja.job.BJob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDiscoverDevicesJob
  extends BJob
{
  public BBacnetDiscoverDevicesJob() {}

  /** A discovery on the network; the range of instances asked for (null for all) is the stack's. */
  public BBacnetDiscoverDevicesJob(javax.baja.bacnet.BBacnetNetwork network, Object range) { this.network = network; }

  public javax.baja.bacnet.BBacnetNetwork getNetwork() { return network; }
  private javax.baja.bacnet.BBacnetNetwork network;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverDevicesJob.class);
}
