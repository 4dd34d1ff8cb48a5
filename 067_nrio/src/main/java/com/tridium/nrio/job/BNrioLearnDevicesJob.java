package com.tridium.nrio.job;

import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.NrioMessageConst;
import com.tridium.nrio.messages.NrioReceivedMessage;
import com.tridium.nrio.messages.UnconfiguredModuleReply;

import java.util.Vector;

import javax.baja.driver.BDevice;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioLearnDevicesJob finds the modules on the NRIO bus: the learned devices hold an entry per
 * module, with the station device that uses it.
 */
@NiagaraType
@NiagaraProperty(name = "learnedDevices", type = "BComponent", defaultValue = "new BComponent()")
public class BNrioLearnDevicesJob
  extends BSimpleJob
  implements NrioMessageConst
{
  public static final Property learnedDevices = newProperty(0, new BComponent(), null);
  public BComponent getLearnedDevices() { return (BComponent)get(learnedDevices); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioLearnDevicesJob.class);

  public BNrioLearnDevicesJob() { network = null; }

  public BNrioLearnDevicesJob(BNrioNetwork network) { this.network = network; }

  /**
   * Gives each module with no address the lowest address no station module holds, reads its
   * version, lists it, then lists the station's devices; the modules no device uses are reset.
   */
  public void run(Context cx) throws Exception
  {
    // Computed once from the station's devices, then updated here as addresses are handed out.
    int taken = taken(network);
    // Each pass learns one module; a module that got an address no longer answers discovery, so
    // the loop ends when none replies or the job is cancelled.
    for (Vector<byte[]> found = network.discover(); !found.isEmpty() && isAlive(); found = network.discover())
    {
      UnconfiguredModuleReply m = new UnconfiguredModuleReply();
      byte[] data = found.get(0);
      m.readData(new NrioMessage().readResponse(new NrioReceivedMessage(data, data.length, null)));
      // Addresses run from 1 to 16; address 0 is where unaddressed modules are reached.
      int address = 1;
      while (address <= 16 && (taken & (1 << address)) != 0) address++;
      // The search ends when all 16 addresses are taken or a module fails addressing or the ping,
      // so one failure ends learning.
      if (address > 16 || setAddressAndPing(address, m.getUid(), m.getModuleType()) != 0) break;
      // Marked before the next discovery so the next module gets a different address.
      taken |= 1 << address;
      addLearnedDevice(address, BNrioDeviceTypeEnum.makeFromRaw(m.getModuleType()), m.getUid(), network.readBuildInfo(address), "");
    }
    // Must run after the bus loop so that station devices can claim the entries just learned.
    addExistingDevices();
    for (BNrioLearnDeviceEntry e : getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class))
      if (e.getUsedBy().isEmpty()) network.sendReset(e.getAddress());
    progress(100);
  }

  /** The address bits of the modules under the component, a module's own (an IO-34's secondary) included. */
  private static int taken(BComponent c)
  {
    int bits = 0;
    // Recursion also collects devices nested below others, such as an IO-34's secondary.
    for (BComponent k : c.getChildComponents()) bits |= (k instanceof BNrioDevice ? 1 << ((BNrioDevice)k).getAddress() : 0) | taken(k);
    return bits;
  }

  public void addLearnedDevice(int address, BNrioDeviceTypeEnum type, byte[] uid, String version, String usedBy)
  {
    BNrioLearnDeviceEntry e = new BNrioLearnDeviceEntry();
    e.setAddress(address);
    e.setDeviceType(type);
    e.setUid(BBlob.make(uid));
    e.setVersion(version);
    e.setUsedBy(usedBy);
    // The trailing "?" lets the framework give each entry a unique name.
    getLearnedDevices().add("device?", e);
  }

  /** Gives the module of the uid its address and pings it there; 0 when it answered. */
  public int setAddressAndPing(int address, byte[] uid, int moduleType)
  {
    // The payload is the six uid bytes followed by the new address.
    byte[] p = new byte[7];
    System.arraycopy(uid, 0, p, 0, 6);
    p[6] = (byte)address;
    NrioMessage r = network.sendNrioMessage(new NrioMessage(0, SET_ADDRESS, p));
    // Answers 1 when setting the address failed, 2 when the ping got no reply, and otherwise the
    // ping's status.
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
          // Matching is by address only; an entry learned on the bus is named after the station
          // device at that address.
          e.setUsedBy(n.getDisplayName(null));
          found = true;
        }
      // Station devices that the bus did not answer for are listed with their stored uid and
      // installed version.
      if (!found) addLearnedDevice(n.getAddress(), n.getDeviceType(), n.getUid().copyBytes(), n.getInstalledVersion(), n.getDisplayName(null));
    }
  }

  private final BNrioNetwork network;
}
