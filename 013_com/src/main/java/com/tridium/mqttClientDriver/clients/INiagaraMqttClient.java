package com.tridium.mqttClientDriver.clients;

import java.util.concurrent.Future;

/**
 * Basic Mqtt client interface. An actual Mqtt client has to wrap an existing client to implement this interface.
 */
public interface INiagaraMqttClient
{
  /**
   * Connect to the Mqtt broker.
   */
  public void connect() throws Exception;

  /**
   * Disconnect from the Mqtt broker
   */
  public void disconnect() throws Exception;

  /**
   * Publish a Mqtt message asynchronously.
   * @param topic Topic to which message should be published.
   * @param qos 0, 1 or 2
   * @param message message for publish.
   * @return Future linked to the thread doing the publish task.
   */
  public Future<String> publish(String topic, int qos, String message, boolean retained) throws Exception;

  /**
   * Subscribe to a particular topic.
   * @param topic The topic to be subscribed to.
   * @param qos 0, 1 or 2
   */
  public void subscribe(String topic, int qos) throws Exception;

  /**
   * Subscribe to multiple topics.
   * @param topics The array of topics to subscribe for.
   * @param qos {@link Integer} array containing qos for each topic.
   */
  public void subscribe( String[] topics, int[] qos ) throws Exception;

  /**
   * Unsubscribe to a single topic
   * @param topic The topic to be unsubscribed from.
   */
  void unsubscribe( String topic ) throws Exception;

  /**
   * Unsubscribe from multiple topics.
   * @param topics The array of topic to unsubscribe from.
   */
  void unsubscribe( String[] topics ) throws Exception;

  /**
   * Reports whether the wrapped client currently holds a live broker connection. Both
   * implementations return false before the first connect, so callers can check it before any
   * other call.
   */
  boolean isConnected();
}
