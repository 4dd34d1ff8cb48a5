/*
 * Runs MQTT publish and incoming-message work as Callable tasks, each returning its topic on
 * success and null on failure. MqttPubCallable publishes a message when its Paho async client is
 * connected. MqttSubsCallable passes a received message to the message handler of the device's
 * authenticator, but only when that authenticator is a GCP one. Both share this class's logger,
 * which is the callback router's logger. They also share a static flag that limits publish-failure
 * logging to a single report.
 */
package com.tridium.mqttClientDriver.authenticator.gcp.async;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;
import com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class Callback
{
  private Callback()
  {
  }

  public static class MqttPubCallable
    implements Callable<String>
  {
    public MqttPubCallable(MqttAsyncClient mqttClient, MqttMessage mqttMessage, String topic)
    {
      this.mqttClient = mqttClient;
      this.topic = topic;
      this.mqttMessage = mqttMessage;
    }

    @Override
    public String call()
    {
      try
      {
        // When the client is null or disconnected, nothing is sent, but the topic is still
        // returned. Callers cannot tell a skipped publish from a sent one by the return value.
        if (mqttClient != null && mqttClient.isConnected())
        {
          mqttClient.publish(topic, mqttMessage);
        }
        return topic;
      }
      catch (Exception e)
      {
        // All MqttPubCallable instances share pubErrorLogged. After the first logged failure,
        // later failures return null silently for as long as the flag stays true.
        if (!pubErrorLogged)
        {
          // The exception text is only added to the severe message when FINE logging is enabled.
          if (log.isLoggable(Level.FINE))
          {
            log.severe(BAbstractMqttDevice.lex.getText("publishMessageLost", new Object[]{e.getMessage()}));
          }
          else
          {
            log.severe(BAbstractMqttDevice.lex.getText("publishMessageLost"));
          }
          pubErrorLogged = true;
        }
        return null;
      }
    }
    private final MqttAsyncClient mqttClient;
    private final String topic;
    private final MqttMessage mqttMessage;
  }
  
  public static class MqttSubsCallable
    implements Callable<String>
  {
    public MqttSubsCallable(BAbstractMqttDevice device, String topic, MqttMessage message)
    {
      this.device = device;
      this.topic = topic;
      this.message = message;
    }

    @Override
    public String call()
    {
      try
      {
        BAbstractMqttAuthenticator authenticator = device.getAuthenticator(true);
        // Authenticators of any other type are ignored, and the call still returns the topic as if
        // it had been handled.
        if (authenticator.getType().is(BGcpAuthenticator.TYPE))
        {
          BGcpAuthenticator gauth = (BGcpAuthenticator)authenticator;
           
          gauth.getCallbackRouter().getHandler().handleMessage(topic, message);
        }
        return topic;
      }
      catch (Exception e)
      {
        // At FINE level, the log records the device, topic and message payload. Otherwise only the
        // device is named, at WARNING.
        if (log.isLoggable(Level.FINE))
        {
          log.log(Level.FINE, "Call for " + device + ' ' + topic + ' ' + message, e);
        }
        else
        {
          log.log(Level.WARNING, "Calling " + device, e);
        }
        return null;
      }
    }
    private final BAbstractMqttDevice device;
    private final String topic;
    private final MqttMessage message;
  }
  
  /**
   * Shared with the callback router, so both classes log to the same logger.
   */
  static final Logger log = BMqttCallbackRouter.log;
  static boolean pubErrorLogged = false;
}
