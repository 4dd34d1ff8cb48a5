// Stand-in for the BACnet stack's trend log discovery job (BACnet module absent): lists the device's log objects.
package com.tridium.bacnet.job;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.history.BBacnetHistoryDeviceExt;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDiscoverTrendLogsJob
  extends BSimpleJob
{
  public BBacnetDiscoverTrendLogsJob() {}

  public BBacnetDiscoverTrendLogsJob(BBacnetHistoryDeviceExt ext) { this.ext = ext; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverTrendLogsJob.class);

  /** True for the object types the job lists (trend logs). */
  protected boolean doForId(BBacnetObjectIdentifier id) { return id.getObjectType() == 20; }

  /** Reads the device's Object_List (76) and adds each log object found as a child named by its id. */
  public void run(Context cx)
    throws Exception
  {
    BBacnetDevice dev = ext.device();
    byte[] list = ((BBacnetNetwork)dev.getNetwork()).getBacnetComm().readProperty(dev.getAddress(), dev.getObjectId(), 76);
    for (BValue v : AsnUtil.fromAsn(list))
    {
      BBacnetObjectIdentifier id = (BBacnetObjectIdentifier)v;
      if (doForId(id)) add("log" + id.getObjectType() + "_" + id.getInstanceNumber(), BString.make(id.encodeToString()));
    }
  }

  private BBacnetHistoryDeviceExt ext;
}
