/*
 * Builds the Paho connect options for the GCP client from the authenticator and its device. These
 * are a fixed placeholder user name with the authenticator's token as the password, and a TLS
 * socket factory when the certificate manager is the station's service. They also include the
 * clean session, timeout, keep-alive and in-flight limits, and a last will when it is enabled.
 * build applies these in one fixed order and lets any exception from the token or certificate
 * steps propagate.
 */
package com.tridium.mqttClientDriver.clients.jwt;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;
import com.tridium.platcrypto.core.BCertManagerService;

import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ICryptoManager;
import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public final class MqttConnectOptionBuilder
{
  public static final String DEFAULT_USERNAME = "unused";

  private MqttConnectOptionBuilder()
  {
  }

  public static MqttConnectOptions build( BGcpAuthenticator authenticator )
    throws Exception
  {
    MqttConnectOptions options = new MqttConnectOptions();
    applyLoginOptions( authenticator, options );
    applyConnectOptions( authenticator, options );
    applyLwtOptions( authenticator.getMqttDevice(), options );
    return options;
  }

  private static void applyLoginOptions( BGcpAuthenticator auth, MqttConnectOptions options )
    throws Exception
  {
    options.setUserName( DEFAULT_USERNAME );
    // The credential is the token, which the token parameters write into these options as the
    // password.
    auth.getTokenParameters().addTokenAsPassword( options );

    ICryptoManager cryptoManager = CertManagerFactory.getInstance();
    // When the crypto manager is not a BCertManagerService, no socket factory is set on the
    // options.
    if ( cryptoManager instanceof BCertManagerService )
    {
      BCertManagerService certManagerService = (BCertManagerService)cryptoManager;
      ClientTlsParameters tlsParameters = new ClientTlsParameters( auth.getSslVersion().getTag() );
      SocketFactory socketFactory = certManagerService.getClientSocketFactory( tlsParameters );
      options.setSocketFactory( socketFactory );
    }
  }

  private static void applyConnectOptions( BGcpAuthenticator auth, MqttConnectOptions options )
  {
    BAbstractMqttDevice device = auth.getMqttDevice();
    options.setCleanSession( device.getCleanSession() );
    options.setConnectionTimeout( device.getConnectionTimeout() );
    options.setKeepAliveInterval( device.getKeepAlive() );
    // Max in-flight bounds how many unacknowledged publishes the Paho client allows at once.
    options.setMaxInflight( auth.getMaxInFlight() );
  }

  private static void applyLwtOptions( BAbstractMqttDevice device, MqttConnectOptions options )
  {
    // A will is set only when LWT is enabled. Its QoS is the enum ordinal, and its message is
    // encoded with the platform default charset.
    if ( device.getEnableLWT() )
    {
      options.setWill( device.getTopicForLWT(),
        device.getMessageForLWT().getBytes(),
        device.getQosForLWT().getOrdinal(),
        device.getRetainedForLWT() );
    }
  }
}
