// Stand-in for the LonWorks driver's commission parameters (driver module absent).
package com.tridium.lonworks.datatypes;

import com.tridium.lonworks.util.LonStringUtil;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BCommissionParameter
  extends BStruct
{
  public static final Property subnetNodes = newProperty(0, "", null);
  public String getSubnetNodes() { return getString(subnetNodes); }
  public void setSubnetNodes(String v) { setString(subnetNodes, v, null); }
  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }
  public void setNeuronId(BNeuronId v) { set(neuronId, v, null); }
  public static final Property useServicePin = newProperty(0, false, null);
  public boolean getUseServicePin() { return getBoolean(useServicePin); }
  public void setUseServicePin(boolean v) { setBoolean(useServicePin, v, null); }

  public BCommissionParameter() {}

  public BCommissionParameter(BSubnetNode sn, BNeuronId neuronId, boolean useServicePin)
  {
    setSubnetNodes(sn.encodeToString());
    setNeuronId(neuronId);
    setUseServicePin(useServicePin);
  }

  public BCommissionParameter(BSubnetNode sn, boolean useServicePin) { this(sn, BNeuronId.DEFAULT, useServicePin); }

  public BCommissionParameter(BSubnetNode[] sns) { setSubnetNodes(LonStringUtil.toString(sns)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommissionParameter.class);
}
