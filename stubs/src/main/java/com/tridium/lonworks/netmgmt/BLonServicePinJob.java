// Stand-in for the LonWorks driver's job that may wait for a device's service pin (driver module absent): puts the devices at the parameter's addresses in the state the job gives them.
package com.tridium.lonworks.netmgmt;

import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.enums.BServicePinState;

import javax.baja.job.BSimpleJob;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonServicePinJob
  extends BSimpleJob
{
  public static final Property servicePinState = newProperty(0, BServicePinState.idle, null);
  public BServicePinState getServicePinState() { return (BServicePinState)get(servicePinState); }
  public void setServicePinState(BServicePinState v) { set(servicePinState, v, null); }

  public BLonServicePinJob() {}

  public BLonServicePinJob(BLonNetwork network, BCommissionParameter param)
  {
    this.network = network;
    this.param = param;
  }

  /** With the service pin, the job waits until a device answers it; each device at the addresses is then configured online. */
  public void run(Context cx)
    throws Exception
  {
    if (param.getUseServicePin())
    {
      // This stub marks the pin received at once, unlike the LonWorks driver, which waits for a
      // device's service pin message.
      setServicePinState(BServicePinState.waiting);
      setServicePinState(BServicePinState.received);
    }
    String addrs = "," + param.getSubnetNodes() + ",";
    for (javax.baja.driver.BDevice d : network.getDevices())
    {
      BLonDevice dev = (BLonDevice)d;
      if (!addrs.contains("," + dev.getSubnetNodeAddress().encodeToString() + ",")) continue;
      if (!param.getNeuronId().isZero()) dev.getDeviceData().setNeuronId(param.getNeuronId());
      dev.getDeviceData().setNodeState(BLonNodeState.configuredOnline);
      log().message(getType().getTypeName() + " " + dev.getName());
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonServicePinJob.class);

  private BLonNetwork network;
  private BCommissionParameter param;
}
