package com.tridium.mqttClientDriver.authenticator.generic;

import com.tridium.mqttClientDriver.authenticator.IBasicMqttOptions;
import com.tridium.mqttClientDriver.util.BMqttConnectionType;

import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.crypto.BSslTlsEnum;

/**
 * Connection options of the generic authenticator that the Paho client reads on each connect.
 */
public interface IGenericConnectionOptions
  extends IBasicMqttOptions
{
  /**
   * Read again on each connect, so a change applies at the next connection.
   */
  BMqttConnectionType getConnectionType();

  BSslTlsEnum getSslVersion();

  BUsernameAndPassword getUsernameAndPassword();

  boolean getUseTlsClientAuth();

  @Override
  BCertificateAliasAndPassword getCertificateAliasAndPassword();
}
