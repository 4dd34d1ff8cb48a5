package com.tridium.mqttClientDriver.clients;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.generic.IGenericConnectionOptions;

import javax.baja.sys.LocalizableRuntimeException;

/**
 * Checks the connection settings of a device and its authenticator before a client is built, so a
 * bad setting is reported by name instead of failing inside the client library.
 */
public final class MqttClientValidations
{
  private MqttClientValidations()
  {
  }

  public static MqttClientValidations getMqttClientValidationsInstance()
  {
    return INSTANCE;
  }

  /**
   * @throws LocalizableRuntimeException naming the first setting that is missing or out of range
   */
  public void validateMQTTParams(BAbstractMqttDevice device, IGenericConnectionOptions options)
  {
    // Blank or whitespace-only counts as missing. The client ID below is not trimmed, so spaces
    // alone pass.
    if (options.getBrokerEndpoint().trim().isEmpty())
      fail("brokerEndpointMissing");
    // Checks run in order and the first failure throws, so only one setting is reported at a time.
    if (options.getBrokerPort() < 1 || options.getBrokerPort() > 65535)
      fail("brokerPortInvalid");
    if (options.getClientID().isEmpty())
      fail("clientIdMissing");
    if (device.getKeepAlive() < 0 || device.getConnectionTimeout() < 0)
      fail("negativeInterval");
    // A will topic is published to, so it must be set and may hold no wildcard.
    if (device.getEnableLWT() && !device.getTopicForLWT().matches("[^+#]+"))
      fail("topicForLWTInvalid");
  }

  private static void fail(String key)
  {
    throw new LocalizableRuntimeException("abstractMqttDriver", key);
  }

  /**
   * Holds no state, so one instance serves every device.
   */
  private static final MqttClientValidations INSTANCE = new MqttClientValidations();
}
