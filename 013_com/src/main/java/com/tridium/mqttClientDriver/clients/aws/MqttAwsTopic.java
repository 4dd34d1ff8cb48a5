package com.tridium.mqttClientDriver.clients.aws;

import com.amazonaws.services.iot.client.AWSIotMessage;
import com.amazonaws.services.iot.client.AWSIotQos;
import com.amazonaws.services.iot.client.AWSIotTopic;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.IBasicMqttOptions;
import com.tridium.mqttClientDriver.clients.paho.MqttClientPaho;

import java.util.concurrent.ThreadPoolExecutor;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A subscribed AWS IoT topic: each message is handed, on the client's executor, to the device's
 * subscriber points in the same way as a Paho message.
 */
public class MqttAwsTopic
  extends AWSIotTopic
{
  public MqttAwsTopic(String topic, AWSIotQos qos, ThreadPoolExecutor executorService, IBasicMqttOptions connectOptions)
  {
    super(topic, qos);
    this.executorService = executorService;
    this.connectOptions = connectOptions;
  }

  @Override
  public void onMessage(AWSIotMessage message)
  {
    // The AWS message is rewrapped as a Paho message, carrying over its QoS, so the same
    // subscriber callable serves both clients.
    MqttMessage mqttMessage = new MqttMessage(message.getPayload());
    mqttMessage.setQos(message.getQos().getValue());
    // Only the work is queued here; onMessage returns as soon as it is submitted, without waiting
    // for the points to update.
    executorService.submit(new MqttClientPaho.MqttSubsCallable((BAbstractMqttDevice)connectOptions.getDevice(),
                                                               message.getTopic(), mqttMessage));
  }

  private final ThreadPoolExecutor executorService;
  private final IBasicMqttOptions connectOptions;
}
