// Stand-in for the BACnet stack's MS/TP data link layer (BACnet module absent).
package com.tridium.bacnet.stack.link.mstp;

import com.tridium.bacnet.stack.link.BBacnetLinkLayer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetMstpLinkLayer
  extends BBacnetLinkLayer
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetMstpLinkLayer.class);
}
