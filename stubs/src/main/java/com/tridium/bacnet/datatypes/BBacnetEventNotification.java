// Stand-in for the BACnet stack's logged event notification (BACnet module absent).
package com.tridium.bacnet.datatypes;

import com.tridium.bacnet.asn.EventNotificationParameters;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetEventNotification
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEventNotification.class);

  public EventNotificationParameters getEventNotificationParameters() { return parameters; }
  public void setEventNotificationParameters(EventNotificationParameters p) { parameters = p; }

  private EventNotificationParameters parameters = new EventNotificationParameters();
}
