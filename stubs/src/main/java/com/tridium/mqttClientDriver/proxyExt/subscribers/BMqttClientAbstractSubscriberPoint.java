// Stand-in for the MQTT client driver's subscriber point (driver module absent; concrete here): keeps the last payload received.
package com.tridium.mqttClientDriver.proxyExt.subscribers;

import com.tridium.mqttClientDriver.clients.paho.MqttMessagePaho;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMqttClientAbstractSubscriberPoint
  extends BComponent
{
  public static final Property value = newProperty(Flags.READONLY, "", null);

  public String getValue() { return getString(value); }

  public void saveValueToPoint(MqttMessagePaho message) { setString(value, message.getPayload(), null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMqttClientAbstractSubscriberPoint.class);
}
