/*
 * Connects to a broker over TLS with a Paho asynchronous client, using the host, port, client id,
 * token password and device options taken from the GCP authenticator. connect refuses to start
 * once the authenticator's RSA key expiration date has passed. It installs the authenticator's
 * callback router before connecting, blocks until the connection completes, and then asks the
 * authenticator's executor to create the pool that publish tasks run on. Single-topic subscribe
 * and unsubscribe block until the broker answers, while publish queues a task and returns its
 * future. Each operation records the current action on the authenticator and resets it to NONE
 * afterwards.
 */
package com.tridium.mqttClientDriver.clients.jwt;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;
import com.tridium.mqttClientDriver.authenticator.gcp.async.Callback;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.platform.LocalizableConnectException;

import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BDate;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 *  This class handles client connections, maintain callbacks and publish message to topics
 */
public class GcpMqttClient implements INiagaraMqttClient
{
  /**
   * Host, port and client id are copied here only; later changes on the authenticator are picked
   * up only if applyOptions is called again.
   */
  public GcpMqttClient( BGcpAuthenticator authenticator )
  {
    this.authenticator = authenticator;
    applyOptions( authenticator );
  }

  public void applyOptions( BGcpAuthenticator authenticator )
  {
    this.mqttBridgeHostname = authenticator.getBrokerEndpoint();
    this.mqttBridgePort = authenticator.getBrokerPort();
    this.clientId = authenticator.getClientID();
  }

  /**
   * Connects a synchronous client with exponential backoff. Waits start at 500 ms and grow by a
   * factor of 1.5: 500, 750, 1125, 1687, 2530, 3795 and 5692, after which 8538 is capped to 6000
   * ms. Retries go on until the client connects or 900000 ms (15 minutes) of waiting has built up.
   * Only lost-connection and server-connect errors are retried; any other MqttException is
   * rethrown at once.
   */
  private void googleStyleMqttClient( String serverAddress, String clientId,
                                      MqttConnectOptions connectOptions ) throws MqttException, InterruptedException
  {
    MqttClient client = new MqttClient( serverAddress, clientId, new MemoryPersistence() );
    long initialConnectIntervalMillis = 500L;
    long maxConnectIntervalMillis = 6000L;
    long maxConnectRetryTimeElapsedMillis = 900000L;
    float intervalMultiplier = 1.5f;
    long retryIntervalMs = initialConnectIntervalMillis;
    long totalRetryTimeMs = 0;

    while ( !client.isConnected() && totalRetryTimeMs < maxConnectRetryTimeElapsedMillis )
    {
      try
      {
        client.connect( connectOptions );
      }
      catch ( MqttException e )
      {
        int reason = e.getReasonCode();
        if ( log.isLoggable( Level.FINE ) )
        {
          log.warning( "An error occurred: " + e.getMessage() );
        }

        // If the connection is lost or the server could not be reached, wait and try again.
        if ( reason == MqttException.REASON_CODE_CONNECTION_LOST
          || reason == MqttException.REASON_CODE_SERVER_CONNECT_ERROR )
        {
          if ( log.isLoggable( Level.INFO ) )
          {
            log.info( "Retrying in " + retryIntervalMs / 1000.0 + " seconds." );
          }

          Thread.sleep( retryIntervalMs );
          totalRetryTimeMs += retryIntervalMs;
          // The compound assignment truncates the float product back to long; for example, 1125 *
          // 1.5 = 1687.5 becomes 1687.
          retryIntervalMs *= intervalMultiplier;
          if ( retryIntervalMs > maxConnectIntervalMillis )
          {
            retryIntervalMs = maxConnectIntervalMillis;
          }
        }
        else
        {
          throw e;
        }
      }
    }
  }

  /**
   * Creates and connects the google mqtt client
   */
  @Override
  public void connect()
    throws Exception
  {
    // isAfter lets the keys be used on the expiration date itself and refuses them from the next
    // day on.
    if ( BDate.today().isAfter( authenticator.getExpirationDateOfRsaKeys() ) )
    {
      log.warning( "The RSA keys has expired, hence cannot connect to the client" );
      throw new LocalizableConnectException( "abstractMqttDriver", BAbstractMqttDevice.lex.getText( "rsaKeyExpired" ) );
    }

    final String mqttServerAddress =
      String.format( "ssl://%s:%s", mqttBridgeHostname, mqttBridgePort );
    final MqttConnectOptions mqttConnectOptions = MqttConnectOptionBuilder.build( authenticator );

    MqttAsyncClient newMqttClient = new MqttAsyncClient( mqttServerAddress, clientId, null );
    // The callback is set before connect so that messages and connection-loss events arriving
    // right after connect reach the router.
    newMqttClient.setCallback( authenticator.getCallbackRouter() );

    try
    {
      IMqttToken tok = newMqttClient.connect( mqttConnectOptions );
      tok.waitForCompletion();
      // The field is assigned only after the connection completes, so after a failure isConnected
      // keeps reporting the previous client's state.
      mqttClient = newMqttClient;
    }
    catch ( Exception e )
    {
      if ( log.isLoggable( Level.FINE ) )
      {
        log.log( Level.WARNING, String.format( "Client %s failed to connect.", clientId ), e.getMessage() );
      }
      else
      {
        log.warning( () -> String.format( "Client %s failed to connect.", clientId ) );
      }
      throw e;
    }

    if ( log.isLoggable( Level.FINE ) )
    {
      log.fine( () -> String.format( "Client %s is connected.", clientId ) );
    }
    // The publish pool is created only after a successful connect; publish and disconnect reach it
    // through the authenticator.
    authenticator.executor.newExecutorService( clientId );
  }

  @Override
  public void subscribe( String[] topics, int[] qos )
    throws Exception
  {
    authenticator.setCurrentMqttAction( MqttActions.SUBSCRIBEALL );
    // Unlike the single-topic forms, the array forms neither check the connection nor wait on the
    // returned token, so they need a prior successful connect and return before the broker
    // acknowledges.
    mqttClient.subscribe( topics, qos );
    authenticator.setCurrentMqttAction( MqttActions.NONE );
  }

  @Override
  public void unsubscribe( String[] topicsArray )
    throws Exception
  {
    authenticator.setCurrentMqttAction( MqttActions.UNSUBSCRIBEALL );
    mqttClient.unsubscribe( topicsArray );
    authenticator.setCurrentMqttAction( MqttActions.NONE );
  }

  /**
   * Disconnects the bridged MQTT client from the MQTT server.
   */
  @Override
  public void disconnect()
    throws Exception
  {
    IMqttToken tok = mqttClient.disconnect();
    // connect waits for the disconnect to complete before the pool is shut down. mqttClient is
    // kept, so isConnected reports false afterwards.
    tok.waitForCompletion();
    if ( log.isLoggable( Level.FINE ) )
    {
      log.fine( "Client:" + clientId + " disconnected." );
    }
    authenticator.executor.getExecutorService().shutdown();
  }

  /**
   * Publishes a message to a mqtt topic.
   *
   * @param message    A message to publish to a mqtt topic
   * @param topic      A topic to publish to.
   */
  @Override
  public Future<String> publish( String topic, int qos, String message, boolean retained )
  {
    if ( isConnected() )
    {
      authenticator.setCurrentMqttAction( MqttActions.PUBLISH );
      // getBytes encodes the message with the platform default charset.
      MqttMessage mqttMessage = new MqttMessage( message.getBytes() );
      mqttMessage.setQos( qos );
      mqttMessage.setRetained( retained );
      // Async publish so there may be multiple messages in flight at once if more than max in flight.
      // I.e. order is not preserved.
      Future<String> future = authenticator.executor.getExecutorService().submit(
        new Callback.MqttPubCallable( mqttClient, mqttMessage, topic ) );
      authenticator.setCurrentMqttAction( MqttActions.NONE );
      return future;
    }
    return null;
  }

  @Override
  public void subscribe( String topic, int qos )
    throws Exception
  {
    if ( isConnected() )
    {
      authenticator.setCurrentMqttAction( MqttActions.SUBSCRIBE );
      IMqttToken tok = mqttClient.subscribe( topic, qos );
      // Blocking on the token makes subscribe return only after the broker has answered, and a
      // failure surfaces as an exception, which skips the reset to NONE.
      tok.waitForCompletion();
      authenticator.setCurrentMqttAction( MqttActions.NONE );
    }
  }

  @Override
  public void unsubscribe( String topic )
    throws Exception
  {
    if ( isConnected() )
    {
      authenticator.setCurrentMqttAction( MqttActions.UNSUBSCRIBE );
      IMqttToken tok = mqttClient.unsubscribe( topic );
      tok.waitForCompletion();
      authenticator.setCurrentMqttAction( MqttActions.NONE );
    }
  }

  @Override
  public boolean isConnected()
  {
    // Stays false until a connect has completed, and again after a disconnect or a lost
    // connection.
    return mqttClient != null && mqttClient.isConnected();
  }

  protected static final Logger log = BGcpAuthenticator.GCP_LOGGER;

  private MqttAsyncClient mqttClient;
  private String mqttBridgeHostname;
  private int mqttBridgePort;
  private String clientId;

  private final BGcpAuthenticator authenticator;
}
