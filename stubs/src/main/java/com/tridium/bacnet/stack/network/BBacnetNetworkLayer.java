// Stand-in for the BACnet stack's network layer (BACnet module absent): its ports, found by network number.
package com.tridium.bacnet.stack.network;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetworkLayer
  extends BComponent
{
  public BNetworkPort getPortByNetwork(int networkNumber)
  {
    for (BNetworkPort p : getChildren(BNetworkPort.class))
      if (p.getNetworkNumber() == networkNumber) return p;
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetworkLayer.class);
}
