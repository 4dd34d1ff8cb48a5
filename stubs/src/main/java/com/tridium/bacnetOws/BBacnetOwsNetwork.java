// Stand-in for the BACnet operator workstation driver's network (bacnetOws module absent): device-manager jobs and device lookup.
package com.tridium.bacnetOws;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetOwsNetwork
  extends BBacnetNetwork
{
  public static final Action submitDeviceManagerJob = newAction(0, new com.tridium.bacnet.datatypes.BRequestConfig(), null);
  public BOrd submitDeviceManagerJob(BValue arg) { return (BOrd)invoke(submitDeviceManagerJob, arg, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOwsNetwork.class);

  /** The operator workstation runs no device-manager jobs of its own. */
  public BOrd doSubmitDeviceManagerJob(BValue arg, Context cx) { throw new IllegalArgumentException("no job for " + arg.getType()); }

  public BBacnetDevice lookupDeviceById(BBacnetObjectIdentifier id)
  {
    for (BDevice d : getDevices())
      if (d instanceof BBacnetDevice && ((BBacnetDevice)d).getObjectId().equals(id)) return (BBacnetDevice)d;
    return null;
  }

  /** Gives a device the extensions of this driver. */
  protected void setDeviceExt(BBacnetDevice device) {}

  public void started()
    throws Exception
  {
    super.started();
    for (BDevice d : getDevices()) if (d instanceof BBacnetDevice) setDeviceExt((BBacnetDevice)d);
  }

  public void added(Property p, Context cx)
  {
    super.added(p, cx);
    if (get(p) instanceof BBacnetDevice) setDeviceExt((BBacnetDevice)get(p));
  }

  public boolean isAws() { return false; }
}
