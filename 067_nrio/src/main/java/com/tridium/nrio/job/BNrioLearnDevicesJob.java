package com.tridium.nrio.job;

import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.NrioMessageConst;

import javax.baja.driver.BDevice;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioLearnDevicesJob finds the modules on the NRIO bus: the learned devices hold an entry per
 * module, with the station device that uses it.
 */
@NiagaraType
@NiagaraProperty(name = "learnedDevices", type = "BComponent", defaultValue = "new BComponent()")
public abstract class BNrioLearnDevicesJob
  extends BSimpleJob
  implements NrioMessageConst
{
  public static final Property learnedDevices = newProperty(0, new BComponent(), null);
  public BComponent getLearnedDevices() { return (BComponent)get(learnedDevices); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioLearnDevicesJob.class);

  public BNrioLearnDevicesJob() { network = null; }

  public BNrioLearnDevicesJob(BNrioNetwork network) { this.network = network; }

  public void addLearnedDevice(int address, BNrioDeviceTypeEnum type, byte[] uid, String version, String usedBy)
  {
    BNrioLearnDeviceEntry e = new BNrioLearnDeviceEntry();
    e.setAddress(address);
    e.setDeviceType(type);
    e.setUid(BBlob.make(uid));
    e.setVersion(version);
    e.setUsedBy(usedBy);
    getLearnedDevices().add("device?", e);
  }

  /** Gives the module of the uid its address and pings it there; 0 when it answered. */
  public int setAddressAndPing(int address, byte[] uid, int moduleType)
  {
    byte[] p = new byte[7];
    System.arraycopy(uid, 0, p, 0, 6);
    p[6] = (byte)address;
    NrioMessage r = network.sendNrioMessage(new NrioMessage(0, SET_ADDRESS, p));
    if (r == null || r.getStatus() != 0) return 1;
    r = network.sendNrioMessage(new NrioMessage(address, READ_IO_STATUS));
    return r == null ? 2 : r.getStatus();
  }

  /** Lists the station's devices that the bus did not answer for. */
  public void addExistingDevices()
  {
    BNrioLearnDeviceEntry[] learned = getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class);
    for (BDevice d : network.getDevices())
    {
      if (!(d instanceof BNrioDevice)) continue;
      BNrioDevice n = (BNrioDevice)d;
      boolean found = false;
      for (BNrioLearnDeviceEntry e : learned)
        if (e.getAddress() == n.getAddress())
        {
          e.setUsedBy(n.getDisplayName(null));
          found = true;
        }
      if (!found) addLearnedDevice(n.getAddress(), n.getDeviceType(), n.getUid().copyBytes(), n.getInstalledVersion(), n.getDisplayName(null));
    }
  }

  private final BNrioNetwork network;
}
