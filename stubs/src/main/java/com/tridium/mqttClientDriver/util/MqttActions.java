// Stand-in for the MQTT client driver's current-action marker (driver module absent).
package com.tridium.mqttClientDriver.util;

public enum MqttActions
{
  NONE, PUBLISH, SUBSCRIBE, SUBSCRIBEALL, UNSUBSCRIBE, UNSUBSCRIBEALL, DISCONNECT
}
