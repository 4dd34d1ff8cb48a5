// Stand-in for the BACnet stack's network port (BACnet module absent): a network number served through a link layer.
package com.tridium.bacnet.stack.network;

import com.tridium.bacnet.stack.link.BBacnetLinkLayer;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNetworkPort
  extends BComponent
{
  public static final Property networkNumber = newProperty(0, 0, null);
  public int getNetworkNumber() { return getInt(networkNumber); }
  public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }

  public static final Property link = newProperty(0, new BBacnetLinkLayer(), null);
  public BBacnetLinkLayer getLink() { return (BBacnetLinkLayer)get(link); }
  public void setLink(BBacnetLinkLayer v) { set(link, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkPort.class);
}
