package com.tridium.bacnet.ui.device;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Device manager of a BACnet network: the BACnet device model and learn pane.
 */
@NiagaraType(agent = @AgentOn(types = { "bacnet:BacnetNetwork" }))
public class BBacnetDeviceManager
  extends BDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceManager.class);

  protected MgrModel makeModel() { return new BacnetDeviceModel(this); }

  protected MgrLearn makeLearn() { return new BacnetDeviceLearn(this); }

  // The cast relies on this manager being an agent only on bacnet:BacnetNetwork.
  public BBacnetNetwork getNetwork() { return (BBacnetNetwork)super.getNetwork(); }

  // These casts hold only while makeModel and makeLearn build these classes; change them together.
  public BacnetDeviceModel bacModel() { return (BacnetDeviceModel)getModel(); }

  public BacnetDeviceLearn bacLearn() { return (BacnetDeviceLearn)getLearn(); }

  /** The types new rows may be made of: the network's device type. */
  public MgrTypeInfo[] toTypes()
  {
    // New rows can be made only of the one device type the network names.
    return new MgrTypeInfo[] { MgrTypeInfo.make(getNetwork().getDeviceType()) };
  }
}
