package com.tridium.event.recipients;

import com.tridium.event.BEventChannel;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.sysdef.BProviderStation;

import javax.baja.event.BEvent;
import javax.baja.event.BEventRecipient;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nd.BINiagaraStation;
import javax.baja.nd.SysDefSession;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This event recipient send events to all connected sysdef stations
 */

@NiagaraType

@NiagaraProperties( {
  @NiagaraProperty(
    name        = "supervisors",
    type        = "boolean",
    defaultValue= "false"
  ),
  @NiagaraProperty(
    name        = "subordinates",
    type        = "boolean",
    defaultValue= "false"
  )
}
)
public class BSysDefStationsRecipient extends BEventRecipient
{

  /**
   * Slot for the {@code supervisors} property.
   * Send notifications to the connected SupervisorSysDefs.
   * @see BSysDefStationsRecipient#getSupervisors
   * @see BSysDefStationsRecipient#setSupervisors
   */
  public static final Property supervisors = newProperty(0, false, null);

  /**
   * Get the {@code supervisors} property.
   * Send notifications to the connected SupervisorSysDefs.
   * @see BSysDefStationsRecipient#supervisors
   */
  public boolean getSupervisors() { return getBoolean(supervisors); }

  /**
   * Set the {@code supervisors} property.
   * Send notifications to the connected SupervisorSysDefs.
   * @see BSysDefStationsRecipient#supervisors
   */
  public void setSupervisors(boolean v) { setBoolean(supervisors, v, null); }

  /**
   * Slot for the {@code subordinates} property.
   * Send notifications to the connected SubordinateSysDefs.
   * @see BSysDefStationsRecipient#getSubordinates
   * @see BSysDefStationsRecipient#setSubordinates
   */
  public static final Property subordinates = newProperty(0, false, null);

  /**
   * Get the {@code subordinates} property.
   * Send notifications to the connected SubordinateSysDefs.
   * @see BSysDefStationsRecipient#subordinates
   */
  public boolean getSubordinates() { return getBoolean(subordinates); }

  /**
   * Set the {@code subordinates} property.
   * Send notifications to the connected SubordinateSysDefs.
   * @see BSysDefStationsRecipient#subordinates
   */
  public void setSubordinates(boolean v) { setBoolean(subordinates, v, null); }

////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} instance.
   */
  @Override
public Type getType() { return TYPE; }

  // Registers the class with the type system.
  public static final Type TYPE = Sys.loadType(BSysDefStationsRecipient.class);

  @Override
  public void eventReceived(BEvent event) 
  {
    // Declared outside the try so that finally can close whatever session was opened.
    SysDefSession session = null;
    try
    {
      BNiagaraNetwork network =
        (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
      session = network.createSysDefSession(null);
      // Without a local station there are no relatives to look up, so nothing is sent.
      if (session == null || session.getLocalStation() == null)
        return;

      // Subordinates are sent to first, then supervisors; with both flags false, nothing is sent.
      if (getSubordinates())
      {
        BINiagaraStation[] stations =
          session.getSubordinates(session.getLocalStation());
        for (int i=0; i<stations.length; ++i)
        {
          // Assumes every station returned is a provider station; any other kind throws
          // ClassCastException and the rest of the stations are skipped.
          BProviderStation stat = (BProviderStation)stations[i];
          sendToStation(event, stat.getFoxSession().getConnection());
        }
      }
      if (getSupervisors())
      {
        BINiagaraStation[] stations =
          session.getSupervisors(session.getLocalStation());
        for (int i=0; i<stations.length; ++i)
        {
          BProviderStation stat = (BProviderStation)stations[i];
          sendToStation(event, stat.getFoxSession().getConnection());
        }
      }
    }
    finally
    {
      // The session is closed on every path, including early return and exceptions.
      if (session != null && session.isOpen())
      {
        session.close();
      }
    }
  }

  private void sendToStation(BEvent event, BFoxClientConnection connection)
  {            
    // Fails with an exception if the connection has no Event channel, and that exception reaches
    // the caller.
    BEventChannel channel = (BEventChannel)connection.getChannels().get(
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
