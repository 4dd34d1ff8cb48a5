// Stand-in for the LonWorks driver's device match parameters (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BMatchParameter
  extends BStruct
{
  public static final Property address = newProperty(0, BSubnetNode.DEFAULT, null);
  public BSubnetNode getAddress() { return (BSubnetNode)get(address); }
  public void setAddress(BSubnetNode v) { set(address, v, null); }
  public static final Property entry = newProperty(0, new BDeviceEntry(), null);
  public BDeviceEntry getEntry() { return (BDeviceEntry)get(entry); }
  public void setEntry(BDeviceEntry v) { set(entry, v, null); }

  public BMatchParameter() {}

  public BMatchParameter(BSubnetNode address, BDeviceEntry entry)
  {
    setAddress(address);
    setEntry(entry);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMatchParameter.class);
}
