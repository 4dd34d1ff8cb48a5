// Stand-in for the BACnet stack's data link layer (BACnet module absent).
package com.tridium.bacnet.stack.link;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetLinkLayer
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetLinkLayer.class);
}
