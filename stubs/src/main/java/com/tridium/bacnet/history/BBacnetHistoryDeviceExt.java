// Stand-in for the BACnet stack's trend log extension of a device (BACnet module absent): holds the log imports, discovers the device's logs.
package com.tridium.bacnet.history;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetHistoryDeviceExt
  extends BHistoryDeviceExt
{
  public static final Action submitTrendLogDiscoveryJob = newAction(0, null);
  public BOrd submitTrendLogDiscoveryJob() { return (BOrd)invoke(submitTrendLogDiscoveryJob, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetHistoryDeviceExt.class);

  public Type getImportDescriptorType() { return BAbstractBacnetHistory.TYPE; }

  public BBacnetDevice device() { return (BBacnetDevice)getDevice(); }

  public BOrd doSubmitTrendLogDiscoveryJob(Context cx) { return null; }

}
