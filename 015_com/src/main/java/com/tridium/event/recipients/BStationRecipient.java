package com.tridium.event.recipients;

import com.tridium.event.BEventChannel;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import javax.baja.event.BEvent;
import javax.baja.event.BEventRecipient;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Recipient for sending event to remote station.
 */

@NiagaraType

@NiagaraProperty(
  name        = "remoteStation",
  type        = "String",
  defaultValue= "",
  facets      = @Facet("BFacets.make(" +
                         "BFacets.FIELD_EDITOR, " +
                         "BString.make(\"event:RemoteStationFE\"))"
  )
)
public class BStationRecipient extends BEventRecipient
{

  /**
   * Slot for the {@code remoteStation} property.
   * Which Niagara station to send the event to.
   * @see BStationRecipient#getRemoteStation
   * @see BStationRecipient#setRemoteStation
   */
  public static final Property remoteStation = newProperty(0, "", BFacets.make(BFacets.FIELD_EDITOR, BString.make("event:RemoteStationFE")));

  /**
   * Get the {@code remoteStation} property.
   * Which Niagara station to send the event to.
   * @see BStationRecipient#remoteStation
   */
  public String getRemoteStation() { return getString(remoteStation); }

  /**
   * Set the {@code remoteStation} property.
   * Which Niagara station to send the event to.
   * @see BStationRecipient#remoteStation
   */
  public void setRemoteStation(String v) { setString(remoteStation, v, null); }

////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} instance.
   */
  @Override
public Type getType() { return TYPE; }

  /**
   * Registers the class with the type system.
   */
  public static final Type TYPE = Sys.loadType(BStationRecipient.class);

  /**
   * The station is looked up by this name on every event.
   */
  public static BStationRecipient make(String stationName)
  {
    BStationRecipient recip = new BStationRecipient();    
    recip.setRemoteStation(stationName);
    return recip;
  }

  @Override
  public void eventReceived(BEvent event) 
  {
    // Any failure, such as an unknown station, no connection or no Event channel, is printed and
    // the event is dropped.
    try
    {
      BNiagaraNetwork network =
        (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
      // An unknown name most likely yields null here, which then fails inside sendToStation.
      BNiagaraStation station =
        (BNiagaraStation)network.getNiagaraStation(getRemoteStation());
      sendToStation(event, station);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void sendToStation(BEvent event, BNiagaraStation station)
  {
    // The event goes over the station's existing client connection on the channel named "Event".
    BFoxClientConnection connection = station.getClientConnection();
    BEventChannel channel =
      (BEventChannel)connection.getChannels().get(
        "Event", BEventChannel.TYPE);
    channel.sendEvent(event);
  }

  @Override
public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make(
    BOrdList.make( new BOrd[] { 
      BOrd.make("module://icons/x16/device.png"),
      BOrd.make("module://event/icons/eventBadge.png")}));  

}
