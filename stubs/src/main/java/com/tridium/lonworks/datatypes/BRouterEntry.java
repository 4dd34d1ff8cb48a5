// Stand-in for the LonWorks driver's discovered router entry (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BRouterEntry
  extends BStruct
{
  public static final Property devName = newProperty(0, "", null);
  public String getDevName() { return getString(devName); }
  public void setDevName(String v) { setString(devName, v, null); }
  public static final Property utilName = newProperty(0, "", null);
  public String getUtilName() { return getString(utilName); }
  public void setUtilName(String v) { setString(utilName, v, null); }
  public static final Property routerType = newProperty(0, 0, null);
  public javax.baja.sys.BInteger getRouterType() { return (javax.baja.sys.BInteger)get(routerType); }
  public void setRouterType(int v) { setInt(routerType, v, null); }
  public static final Property mode = newProperty(0, 0, null);
  public javax.baja.sys.BInteger getMode() { return (javax.baja.sys.BInteger)get(mode); }
  public void setMode(int v) { setInt(mode, v, null); }
  public static final Property state = newProperty(0, BLonNodeState.DEFAULT, null);
  public BLonNodeState getState() { return (BLonNodeState)get(state); }
  public void setState(BLonNodeState v) { set(state, v, null); }
  public static final Property nearChannel = newProperty(0, 0, null);
  public int getNearChannel() { return getInt(nearChannel); }
  public void setNearChannel(int v) { setInt(nearChannel, v, null); }
  public static final Property nearAddress = newProperty(0, BSubnetNode.DEFAULT, null);
  public BSubnetNode getNearAddress() { return (BSubnetNode)get(nearAddress); }
  public void setNearAddress(BSubnetNode v) { set(nearAddress, v, null); }
  public static final Property farChannel = newProperty(0, 0, null);
  public int getFarChannel() { return getInt(farChannel); }
  public void setFarChannel(int v) { setInt(farChannel, v, null); }
  public static final Property farAddress = newProperty(0, BSubnetNode.DEFAULT, null);
  public BSubnetNode getFarAddress() { return (BSubnetNode)get(farAddress); }
  public void setFarAddress(BSubnetNode v) { set(farAddress, v, null); }
  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }
  public void setNeuronId(BNeuronId v) { set(neuronId, v, null); }
  public static final Property farNeuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getFarNeuronId() { return (BNeuronId)get(farNeuronId); }
  public void setFarNeuronId(BNeuronId v) { set(farNeuronId, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRouterEntry.class);
}
