// Stand-in for the LonWorks driver's discovered device entry (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDeviceEntry
  extends BStruct
{
  public static final Property devName = newProperty(0, "", null);
  public String getDevName() { return getString(devName); }
  public void setDevName(String v) { setString(devName, v, null); }
  public static final Property utilName = newProperty(0, "", null);
  public String getUtilName() { return getString(utilName); }
  public void setUtilName(String v) { setString(utilName, v, null); }
  public static final Property state = newProperty(0, BLonNodeState.DEFAULT, null);
  public BLonNodeState getState() { return (BLonNodeState)get(state); }
  public void setState(BLonNodeState v) { set(state, v, null); }
  public static final Property subnet = newProperty(0, 0, null);
  public int getSubnet() { return getInt(subnet); }
  public void setSubnet(int v) { setInt(subnet, v, null); }
  public static final Property node = newProperty(0, 0, null);
  public int getNode() { return getInt(node); }
  public void setNode(int v) { setInt(node, v, null); }
  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }
  public void setNeuronId(BNeuronId v) { set(neuronId, v, null); }
  public static final Property programId = newProperty(0, BProgramId.DEFAULT, null);
  public BProgramId getProgramId() { return (BProgramId)get(programId); }
  public void setProgramId(BProgramId v) { set(programId, v, null); }
  public static final Property channelId = newProperty(0, 0, null);
  public int getChannelId() { return getInt(channelId); }
  public void setChannelId(int v) { setInt(channelId, v, null); }
  public static final Property authenticate = newProperty(0, false, null);
  public boolean getAuthenticate() { return getBoolean(authenticate); }
  public void setAuthenticate(boolean v) { setBoolean(authenticate, v, null); }
  public static final Property workingDomain = newProperty(0, 0, null);
  public int getWorkingDomain() { return getInt(workingDomain); }
  public void setWorkingDomain(int v) { setInt(workingDomain, v, null); }

  public BDeviceEntry() {}

  public BDeviceEntry(String devName, BLonNodeState state, int subnet, int node, BNeuronId neuronId, BProgramId programId, int channelId,
                      boolean authenticate, int workingDomain)
  {
    setDevName(devName);
    setState(state);
    setSubnet(subnet);
    setNode(node);
    setNeuronId(neuronId);
    setProgramId(programId);
    setChannelId(channelId);
    setAuthenticate(authenticate);
    setWorkingDomain(workingDomain);
  }

  public BSubnetNode getSubnetNodeId() { return BSubnetNode.make(getSubnet(), getNode()); }
  public BProgramId.MfgId getMfgId() { return getProgramId().getMfgId(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceEntry.class);
}
