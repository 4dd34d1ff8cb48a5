// Stand-in for the BACnet stack's device id change job (BACnet module absent): its results are children the stack adds.
package com.tridium.bacnet.job;

import javax.baja.job.BJob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BChangeDeviceIdJob
  extends BJob
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChangeDeviceIdJob.class);
}
