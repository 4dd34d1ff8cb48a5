package com.tridium.mqttClientDriver.clients.paho;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A received Paho message as handed to the subscriber points.
 */
public class MqttMessagePaho
{
  public MqttMessagePaho(MqttMessage message)
  {
    this.message = message;
  }

  /**
   * The payload as UTF-8 text.
   */
  public String getPayload()
  {
    // Bytes that are not valid UTF-8 are replaced with the replacement character, not rejected.
    return new String(message.getPayload(), StandardCharsets.UTF_8);
  }

  private final MqttMessage message;
}
