// Stand-in for the MQTT client driver's callback handler base (driver module absent).
package com.tridium.mqttClientDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public abstract class BAbstractMqttCallbackHandler
  extends BComponent
{
  public abstract void handleMessage(String topic, MqttMessage message) throws Exception;

  public abstract void handleDisconnect(Throwable cause);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractMqttCallbackHandler.class);
}
