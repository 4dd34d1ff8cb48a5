// Stand-in for the BACnet stack's BACnet/SC data link layer (BACnet module absent).
package com.tridium.bacnet.stack.link.sc;

import com.tridium.bacnet.stack.link.BBacnetLinkLayer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScLinkLayer
  extends BBacnetLinkLayer
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScLinkLayer.class);
}
