/*
 * Adapts an AWS IoT SDK MQTT client to the common client interface, taking the broker endpoint,
 * client id, certificate and device settings from the shared options object. connect builds a TLS
 * socket factory from the station's certificate service, applies clean session, timeout,
 * keep-alive and last-will settings, connects, and only then creates the thread pool that publish
 * tasks run on. publish, subscribe and unsubscribe do nothing unless the client reports CONNECTED.
 * Each of them sets the options object's current action before its work and resets it to NONE
 * afterwards. disconnect closes the client and shuts the pool down.
 */
package com.tridium.mqttClientDriver.clients.aws;

import com.amazonaws.services.iot.client.AWSIotConnectionStatus;
import com.amazonaws.services.iot.client.AWSIotMessage;
import com.amazonaws.services.iot.client.AWSIotMqttClient;
import com.amazonaws.services.iot.client.AWSIotQos;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.IBasicMqttOptions;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.util.NamedThreadFactory;
import com.tridium.platcrypto.core.BCertManagerService;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.jetty.util.StringUtil;

/**
 * Wrapper for the {@link AWSIotMqttClient} to return objects as per {@link INiagaraMqttClient}
 */
public class MqttClientAwsIoT implements INiagaraMqttClient
{

  /**
   * Constructor for the {@link MqttClientAwsIoT} taking as input the Authenticator {@link IBasicMqttOptions} that contains
   * the mqtt options of connection.
   * @param connectOptions {@link IBasicMqttOptions}
   */
  public MqttClientAwsIoT( IBasicMqttOptions connectOptions )
  {
    // The options object is read again on every connect, so changes made to it take effect at the
    // next connect.
    this.connectOptions = connectOptions;
  }

  public void connect()
    throws Exception
  {
    String clientEndpoint = connectOptions.getBrokerEndpoint();
    String clientId = connectOptions.getClientID();
    BCertificateAliasAndPassword aliasAndPassword = connectOptions.getCertificateAliasAndPassword();

    // A fresh SDK client is built on every connect from the current endpoint, client id and
    // certificate.
    awsIotMqttClient = new AWSIotMqttClient(clientEndpoint, clientId, getSocketFactory( aliasAndPassword ));

    // The options must be applied before connect, because clean session, timeouts, keep-alive and
    // the will message are sent in the MQTT connect request.
    setupClientWithOptions();

    awsIotMqttClient.connect();

    String threadName = "MQTTThreadPool-" + clientId;
    // The pool is created only after a successful connect, so a failed connect leaves no pool.
    // With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor keeps to its core size and
    // queues further tasks, so publishes run one at a time in submission order. A client id of
    // dev1 gives threads named MQTTThreadPool-dev1.
    executorService = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, poolKeepAlive, TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(threadName));
  }

  /**
   * Builds a TLS 1.2 client socket factory from the station's certificate manager service. With an
   * alias, that client certificate is named, and its key passphrase is set only when the stored
   * password is not the default. With no alias, no client certificate is named. Any failure,
   * including a missing service, is rethrown as an IOException carrying the cause's message.
   */
  @SuppressWarnings( "UnnecessaryLocalVariable" )
  private static SSLSocketFactory getSocketFactory( BCertificateAliasAndPassword aliasAndPassword )
    throws IOException
  {
    try
    {
      BCertManagerService certService = (BCertManagerService) Sys.getService( BCertManagerService.TYPE );
      ClientTlsParameters clientTlsParameters = null;

      if ( aliasAndPassword != null )
      {
        clientTlsParameters = new ClientTlsParameters( "tlsv1.2", aliasAndPassword.getAlias() );
        if ( !aliasAndPassword.getPassword().isDefault() )
        {
          // The secret is read inside doPrivileged so the read runs with this code's own
          // permissions, and it is closed in the finally block so the cleartext does not outlive
          // the call.
          SecretChars passwordChars = AccessController.doPrivileged( (PrivilegedAction<SecretChars>) aliasAndPassword.getPassword()::getSecretChars );
          try
          {
            clientTlsParameters.setKeyPassphrase( passwordChars.get() );

          }
          finally
          {
            if ( passwordChars != null )
            {
              passwordChars.close();
            }
          }
        }
      }
      else
      {
        clientTlsParameters = new ClientTlsParameters( "tlsv1.2", null );
      }

      SSLSocketFactory socketFactory = (SSLSocketFactory) certService.getClientSocketFactory(clientTlsParameters);
      return socketFactory;

    }
    catch(Exception e)
    {
      throw new IOException("Unable to get client socket factory: " + e.getMessage(), e);
    }
  }

  public void disconnect()
    throws Exception
  {
    // Both null checks let disconnect be called when connect was never called or failed before the
    // client or pool was created.
    if ( awsIotMqttClient != null )
    {
      awsIotMqttClient.disconnect();
    }
    logger.fine("Client:" + connectOptions.getClientID() + " disconnected.");
    if ( executorService != null )
    {
      // shutdown lets tasks already queued finish but accepts no new ones.
      executorService.shutdown();
    }
  }

  public Future<String> publish( String topic, int qos, String message, boolean isRetained )
  throws Exception
  {
    // When not connected, null is returned instead of a future, so callers must check for null.
    if ( isConnected() )
    {
      connectOptions.setCurrentMqttAction( MqttActions.PUBLISH );
      Future<String> future = executorService.submit( new MqttAwsPubCallable( topic, awsIotMqttClient,
        qos, message ) );
      // The action is reset as soon as the task is queued, not when the publish finishes, because
      // the publish itself runs on a pool thread.
      connectOptions.setCurrentMqttAction(MqttActions.NONE);
      return future;
    }
    return null;
  }

  @SuppressWarnings( "UnnecessaryLocalVariable" )
  public void subscribe( String topic, int qos )
  throws Exception
  {
    if ( isConnected() )
    {
      connectOptions.setCurrentMqttAction( MqttActions.SUBSCRIBE );
      // The qos integer is mapped to the SDK enum; for example, 1 gives AWSIotQos.QOS1.
      AWSIotQos awsIotQos = AWSIotQos.valueOf( qos );
      MqttAwsTopic awsTopic = new MqttAwsTopic( topic, awsIotQos, executorService, connectOptions );
      awsIotMqttClient.subscribe( awsTopic );
      connectOptions.setCurrentMqttAction( MqttActions.NONE );
    }
  }

  public void unsubscribe( String topic )
    throws Exception
  {
    if ( isConnected() )
    {
      connectOptions.setCurrentMqttAction( MqttActions.UNSUBSCRIBE );
      awsIotMqttClient.unsubscribe( topic );
      connectOptions.setCurrentMqttAction( MqttActions.NONE );
    }
  }

  public boolean isConnected()
  {
    // Connected means that a client exists and the SDK reports CONNECTED; any other status counts
    // as not connected.
    return awsIotMqttClient != null && awsIotMqttClient.getConnectionStatus() == AWSIotConnectionStatus.CONNECTED;
  }

  @Override
  public void subscribe( String[] topics, int[] qos )
    throws Exception
  {
    // Always throws, so AWS IoT callers must subscribe one topic at a time.
    throw new LocalizableRuntimeException( "Subscribing to multiple topics is not supported for AWS IoT.", null );
  }

  @Override
  public void unsubscribe( String[] topicsArray )
    throws Exception
  {
    throw new LocalizableRuntimeException( "Unsubscribing from multiple topics is not supported for AWS IoT.", null );
  }

  /**
   * Each setting is read from the options' device cast to BAbstractMqttDevice, so that device must
   * be of that type or a ClassCastException follows.
   */
  private void setupClientWithOptions() {
    awsIotMqttClient.setCleanSession(((BAbstractMqttDevice)connectOptions.getDevice()).getCleanSession());
    awsIotMqttClient.setConnectionTimeout(((BAbstractMqttDevice)connectOptions.getDevice()).getConnectionTimeout());
    awsIotMqttClient.setKeepAliveInterval(((BAbstractMqttDevice)connectOptions.getDevice()).getKeepAlive());
    // A will message is set whenever the LWT topic is non-empty, whatever the device's enable flag
    // is. A null or empty topic only logs a warning, and the client connects without a will. The
    // QoS comes from the enum ordinal, so ordinal 1 maps to QOS1.
    if(!StringUtil.isEmpty(((BAbstractMqttDevice) connectOptions.getDevice()).getTopicForLWT())) {
      int qos = ((BAbstractMqttDevice) connectOptions.getDevice()).getQosForLWT().getOrdinal();
      AWSIotQos awsQos = AWSIotQos.valueOf(qos);
      AWSIotMessage lwtMsg = new AWSIotMessage(
        ((BAbstractMqttDevice) connectOptions.getDevice()).getTopicForLWT(), awsQos, ((BAbstractMqttDevice) connectOptions.getDevice()).getMessageForLWT());
      awsIotMqttClient.setWillMessage(lwtMsg);
    }
    else {
      logger.log(Level.WARNING,"\"Topic For LWT\" is missing which is a mandatory field to construct the \"will message\" for AWS mqtt client.");
    }
  }

  // Constants
  protected static final Logger logger = Logger.getLogger("abstractMqttDriver.mqttClient");

  // Immutable
  private final IBasicMqttOptions connectOptions;

  // Variables for AWS IoT
  private AWSIotMqttClient awsIotMqttClient;

  // Thread Pool
  private ThreadPoolExecutor executorService;
  /**
   * One core thread, a maximum of five, and extra idle threads kept for 500 (milliseconds, as the
   * unit passed in connect says).
   */
  private static final int corePoolSize = 1;
  private static final int maximumPoolSize = 5;
  private static final int poolKeepAlive = 500;

}
