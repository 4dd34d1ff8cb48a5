// Stand-in for the LonWorks driver's device data of a device: program id, neuron id, channel, address, state, domain (driver module absent).
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDeviceData
  extends BComponent
{
  public static final Property programId = newProperty(0, BProgramId.DEFAULT, null);
  public BProgramId getProgramId() { return (BProgramId)get(programId); }
  public void setProgramId(BProgramId v) { set(programId, v, null); }
  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }
  public void setNeuronId(BNeuronId v) { set(neuronId, v, null); }
  public static final Property channelId = newProperty(0, 0, null);
  public int getChannelId() { return getInt(channelId); }
  public void setChannelId(int v) { setInt(channelId, v, null); }
  public static final Property subnetNodeId = newProperty(0, BSubnetNode.DEFAULT, null);
  public BSubnetNode getSubnetNodeId() { return (BSubnetNode)get(subnetNodeId); }
  public void setSubnetNodeId(BSubnetNode v) { set(subnetNodeId, v, null); }
  public static final Property nodeState = newProperty(0, BLonNodeState.DEFAULT, null);
  public BLonNodeState getNodeState() { return (BLonNodeState)get(nodeState); }
  public void setNodeState(BLonNodeState v) { set(nodeState, v, null); }
  public static final Property workingDomain = newProperty(0, 0, null);
  public int getWorkingDomain() { return getInt(workingDomain); }
  public void setWorkingDomain(int v) { setInt(workingDomain, v, null); }
  public static final Property authenticate = newProperty(0, false, null);
  public boolean getAuthenticate() { return getBoolean(authenticate); }
  public void setAuthenticate(boolean v) { setBoolean(authenticate, v, null); }
  public static final Property hosted = newProperty(0, false, null);
  public boolean getHosted() { return getBoolean(hosted); }
  public void setHosted(boolean v) { setBoolean(hosted, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceData.class);
}
