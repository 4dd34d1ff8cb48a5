// Stand-in for the BACnet stack's BACnet/IP data link layer (BACnet module absent).
package com.tridium.bacnet.stack.link.ip;

import com.tridium.bacnet.stack.link.BBacnetLinkLayer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetIpLinkLayer
  extends BBacnetLinkLayer
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetIpLinkLayer.class);
}
