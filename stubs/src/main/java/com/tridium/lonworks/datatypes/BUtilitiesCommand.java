// Stand-in for the LonWorks driver's utility command (driver module absent).
package com.tridium.lonworks.datatypes;

import com.tridium.lonworks.enums.BUtilCommandEnum;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BUtilitiesCommand
  extends BStruct
{
  public static final Property command = newProperty(0, BUtilCommandEnum.DEFAULT, null);
  public BUtilCommandEnum getCommand() { return (BUtilCommandEnum)get(command); }
  public void setCommand(BUtilCommandEnum v) { set(command, v, null); }
  public static final Property device = newProperty(0, false, null);
  public boolean getDevice() { return getBoolean(device); }
  public void setDevice(boolean v) { setBoolean(device, v, null); }
  public static final Property address = newProperty(0, BSubnetNode.DEFAULT, null);
  public BSubnetNode getAddress() { return (BSubnetNode)get(address); }
  public void setAddress(BSubnetNode v) { set(address, v, null); }
  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }
  public void setNeuronId(BNeuronId v) { set(neuronId, v, null); }
  public static final Property name = newProperty(0, "", null);
  public String getName() { return getString(name); }
  public void setName(String v) { setString(name, v, null); }
  public static final Property memAddr = newProperty(0, 0, null);
  public int getMemAddr() { return getInt(memAddr); }
  public void setMemAddr(int v) { setInt(memAddr, v, null); }
  public static final Property count = newProperty(0, 0, null);
  public int getCount() { return getInt(count); }
  public void setCount(int v) { setInt(count, v, null); }
  public static final Property fileNum = newProperty(0, 0, null);
  public int getFileNum() { return getInt(fileNum); }
  public void setFileNum(int v) { setInt(fileNum, v, null); }

  public BUtilitiesCommand() {}

  public BUtilitiesCommand(BUtilCommandEnum command, boolean device, BSubnetNode address, BNeuronId neuronId, String name)
  {
    setCommand(command);
    setDevice(device);
    setAddress(address);
    setNeuronId(neuronId);
    setName(name);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUtilitiesCommand.class);
}
