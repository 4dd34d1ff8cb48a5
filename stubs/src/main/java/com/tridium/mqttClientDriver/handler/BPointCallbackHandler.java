// Stand-in for the MQTT client driver's point callback handler (driver module absent): hands a message to the device's subscribed points.
package com.tridium.mqttClientDriver.handler;

import com.tridium.mqttClientDriver.BAbstractMqttCallbackHandler;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.clients.paho.MqttClientPaho;

import java.util.logging.Logger;

import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class BPointCallbackHandler
  extends BAbstractMqttCallbackHandler
{
  public void handleMessage(String topic, MqttMessage message) throws Exception
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BAbstractMqttDevice)) p = p.getParent();
    if (p != null) new MqttClientPaho.MqttSubsCallable((BAbstractMqttDevice)p, topic, message).call();
  }

  public void handleDisconnect(Throwable cause)
  {
    Logger.getLogger("abstractMqttDriver.handler").fine("Disconnected: " + cause);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointCallbackHandler.class);
}
