// Stand-in for the BACnet stack's table of discovered properties of one object (BACnet module absent).
package com.tridium.bacnet.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDiscoveryPointTable
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveryPointTable.class);
}
