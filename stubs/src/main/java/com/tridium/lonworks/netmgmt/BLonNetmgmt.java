// Stand-in for the LonWorks driver's network management (driver module absent): discovery tables, bindings and the jobs that act on the network's devices.
package com.tridium.lonworks.netmgmt;

import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;
import com.tridium.lonworks.datatypes.BLearnParameter;
import com.tridium.lonworks.datatypes.BLinkEntryTable;
import com.tridium.lonworks.datatypes.BMatchParameter;
import com.tridium.lonworks.datatypes.BRouterEntryTable;
import com.tridium.lonworks.datatypes.BSetServiceTypeParameter;
import com.tridium.lonworks.datatypes.BTagLinkEntry;
import com.tridium.lonworks.datatypes.BTagLinkEntryTable;

import javax.baja.driver.BDevice;
import javax.baja.job.BSimpleJob;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType
public class BLonNetmgmt
  extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property useLonObjects = newProperty(0, false, null);
  public boolean getUseLonObjects() { return getBoolean(useLonObjects); }
  public void setUseLonObjects(boolean v) { setBoolean(useLonObjects, v, null); }

  public static final Property tempBridge = newProperty(0, false, null);
  public boolean getTempBridge() { return getBoolean(tempBridge); }

  public static final Property deviceDiscoverTable = newProperty(0, new BDeviceEntryTable(), null);
  public BDeviceEntryTable getDeviceDiscoverTable() { return (BDeviceEntryTable)get(deviceDiscoverTable); }

  public static final Property routerDiscoverTable = newProperty(0, new BRouterEntryTable(), null);
  public BRouterEntryTable getRouterDiscoverTable() { return (BRouterEntryTable)get(routerDiscoverTable); }

  public static final Property linkTable = newProperty(0, new BLinkEntryTable(), null);
  public static final Property tagLinkTable = newProperty(0, new BTagLinkEntryTable(), null);

  public static final Topic deviceDiscoveryUpdated = newTopic(0, null);
  public static final Topic routerDiscoveryUpdated = newTopic(0, null);
  public static final Topic learnComplete = newTopic(0, null);
  public static final Topic linksUpdated = newTopic(0, null);
  public static final Topic tagLinksUpdated = newTopic(0, null);
  public static final Topic servicePinReceived = newTopic(0, null);

  public BLonNetwork getLonNetwork() { return (BLonNetwork)getParent(); }

////////////////////////////////////////////////////////////////
// Discovery
////////////////////////////////////////////////////////////////

  /** The discovery tables are announced again: the stand-in network holds what was discovered. */
  public BOrd discover()
  {
    return submit(() -> { fire(deviceDiscoveryUpdated, getDeviceDiscoverTable(), null); fire(routerDiscoveryUpdated, getRouterDiscoverTable(), null); });
  }

  public BOrd learn(BLearnParameter p) { return submit(() -> fire(learnComplete, null, null)); }

  public BOrd updateRouters() { return submit(() -> fire(routerDiscoveryUpdated, getRouterDiscoverTable(), null)); }

  public void tempBridgeOn() { setBoolean(tempBridge, true, null); }
  public void tempBridgeOff() { setBoolean(tempBridge, false, null); }

  /** True unless another device of the network than the entry's has the address. */
  public BBoolean match(BMatchParameter p)
  {
    for (BDevice d : getLonNetwork().getDevices())
      if (((BLonDevice)d).getSubnetNodeAddress().equals(p.getEntry().getSubnetNodeId()) && !d.getName().equals(p.getEntry().getDevName()))
        return BBoolean.FALSE;
    return BBoolean.TRUE;
  }

  public BOrd deviceForNeuronId(BNeuronId id)
  {
    for (BDevice d : getLonNetwork().getDevices()) if (((BLonDevice)d).getNeuronIdAddress().equals(id)) return d.getSlotPathOrd();
    throw new UnresolvedException("No device for neuron id " + id);
  }

  /** The ord of the device at the address, or null when none is. */
  public BOrd deviceForSubnetNodeId(BSubnetNode sn)
  {
    for (BDevice d : getLonNetwork().getDevices()) if (((BLonDevice)d).getSubnetNodeAddress().equals(sn)) return d.getSlotPathOrd();
    return null;
  }

////////////////////////////////////////////////////////////////
// Commission
////////////////////////////////////////////////////////////////

  public BOrd commissionDevice(BCommissionParameter p) { return new BLonCommissionJob(getLonNetwork(), p).submit(null); }
  public BOrd replaceDevice(BCommissionParameter p) { return new BLonReplaceJob(getLonNetwork(), p).submit(null); }
  public BOrd commissionRouter(BCommissionParameter p) { return new BLonCommissionRouterJob(getLonNetwork(), p).submit(null); }
  public BOrd replaceRouter(BCommissionParameter p) { return new BLonCommissionRouterJob(getLonNetwork(), p).submit(null); }

////////////////////////////////////////////////////////////////
// Bindings
////////////////////////////////////////////////////////////////

  public void refreshLinkTable()
  {
    fire(linksUpdated, get(linkTable), null);
    fire(tagLinksUpdated, get(tagLinkTable), null);
  }

  public BOrd bindLinkEntry(BString entry) { return submit(this::refreshLinkTable); }
  public BOrd bindTagLinkEntry(BTagLinkEntry entry) { return submit(this::refreshLinkTable); }
  public BOrd setServiceType(BSetServiceTypeParameter p) { return submit(this::refreshLinkTable); }

  private BOrd submit(Runnable work)
  {
    return new BSimpleJob()
    {
      public void run(Context cx) { work.run(); }
    }.submit(null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonNetmgmt.class);
}
