// Stand-in for the MQTT client driver's basic connection options (driver module absent).
package com.tridium.mqttClientDriver.authenticator;

import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.ndriver.BNDevice;

import javax.baja.security.BCertificateAliasAndPassword;

public interface IBasicMqttOptions
{
  String getBrokerEndpoint();
  int getBrokerPort();
  String getClientID();
  BNDevice getDevice();
  void setCurrentMqttAction(MqttActions action);
  MqttActions getCurrentMqttAction();

  /** The TLS client certificate; none unless an authenticator holds one. */
  default BCertificateAliasAndPassword getCertificateAliasAndPassword() { return null; }
}
