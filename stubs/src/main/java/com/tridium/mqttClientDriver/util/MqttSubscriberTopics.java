// Stand-in for the MQTT client driver's subscription table (driver module absent): subscriber points by topic filter.
package com.tridium.mqttClientDriver.util;

import com.tridium.mqttClientDriver.proxyExt.subscribers.BMqttClientAbstractSubscriberPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttTopic;

public class MqttSubscriberTopics
{
  public void addSubscriber(String topicFilter, BMqttClientAbstractSubscriberPoint point) { points.put(point, topicFilter); }

  /** The points whose topic filter (with + and # wildcards) matches the topic. */
  public List<BMqttClientAbstractSubscriberPoint> findAllSubscribedPoints(String topic)
  {
    List<BMqttClientAbstractSubscriberPoint> list = new ArrayList<>();
    for (Map.Entry<BMqttClientAbstractSubscriberPoint, String> e : points.entrySet())
      if (MqttTopic.isMatched(e.getValue(), topic)) list.add(e.getKey());
    return list;
  }

  private final Map<BMqttClientAbstractSubscriberPoint, String> points = new ConcurrentHashMap<>();
}
