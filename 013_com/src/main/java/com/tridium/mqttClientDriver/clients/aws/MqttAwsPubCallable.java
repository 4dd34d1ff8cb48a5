package com.tridium.mqttClientDriver.clients.aws;

import com.amazonaws.services.iot.client.AWSIotMqttClient;
import com.amazonaws.services.iot.client.AWSIotQos;

import java.util.concurrent.Callable;
import java.util.logging.Logger;

/**
 * Publishes one message on the AWS IoT client when called; returns the topic, or null when the
 * publish fails.
 */
public class MqttAwsPubCallable
  implements Callable<String>
{
  public MqttAwsPubCallable(String topic, AWSIotMqttClient awsIotMqttClient, int qos, String message)
  {
    this.topic = topic;
    this.awsIotMqttClient = awsIotMqttClient;
    this.qos = qos;
    this.message = message;
  }

  @Override
  public String call()
  {
    // Every failure is caught, so the returned future always completes normally. Callers tell a
    // failed publish only by the null result.
    try
    {
      awsIotMqttClient.publish(topic, AWSIotQos.valueOf(qos), message);
      return topic;
    }
    catch (Exception e)
    {
      // Logged only at fine, so failures are silent at default log levels.
      LOG.fine("Publish to " + topic + " failed: " + e.getMessage());
      return null;
    }
  }

  private static final Logger LOG = Logger.getLogger("abstractMqttDriver.mqttClient");

  private final String topic;
  private final AWSIotMqttClient awsIotMqttClient;
  private final int qos;
  private final String message;
}
