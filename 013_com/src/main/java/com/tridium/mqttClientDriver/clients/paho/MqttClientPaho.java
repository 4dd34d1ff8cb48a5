package com.tridium.mqttClientDriver.clients.paho;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.generic.IGenericConnectionOptions;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.clients.MqttClientValidations;
import com.tridium.mqttClientDriver.proxyExt.subscribers.BMqttClientAbstractSubscriberPoint;
import com.tridium.mqttClientDriver.util.BMqttConnectionType;
import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.mqttClientDriver.util.MqttSubscriberTopics;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.util.NamedThreadFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ICryptoManager;
import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MqttClientPaho implements the INiagaraMqttClient and MqttCallBack interfaces.
 * INiagaraMqttClient: It can be a low level implementation, such as netty, 
 * or an existing MQTT client implementation, such as Eclipse Paho Client.
 * MqttCallBack: Provides a list of callback methods that are called by the
 * MQTT Client when an event occurs. 
 */
public class MqttClientPaho implements INiagaraMqttClient, MqttCallback
{
  private final BAbstractMqttDevice device;
  private final IGenericConnectionOptions options;
  private ThreadPoolExecutor executorService;
  /**
   * MqttAsyncClient: Enables applications to connect to an MQTT Broker,
   * send messages, subscribe, unsubscribe from topics, receive notifications
   * when new messages arrive on a subscribed topic and disconnect from the MQTT Broker.
   */
  private MqttAsyncClient mqttClient;
  
  
  private String ipAddress;
  private int port;
  private boolean cleanSession;
  private boolean enableLWT;
  private String topicLWT;
  private int qosLWT;
  private boolean retainedForLWT;
  private String messageForLWT;
  private int keepAlive;
  private int connectionTimeout;
  private boolean enableSSL;
  private String username;
  private BPassword password;
  private boolean useTlsClientAuth;
  private BCertificateAliasAndPassword certAliasAndPassword; 
  private String clientID;
  
  /**
   * Constructor
   * @param options
   */
  public MqttClientPaho(IGenericConnectionOptions options)
  {
    this.options = options;
    this.device = (BAbstractMqttDevice)options.getDevice();
    setOptions();
  }
  
  /**
   * Generates a unique client id for the client.
   * @return the Paho generated client id without its prefix
   */
  public static String generateClientId()
  {
    String clientId = MqttAsyncClient.generateClientId();
    // Removes the first PAHO_PREFIX_LENGTH (4) characters of the Paho id; the rest is the part
    // that varies.
    clientId = clientId.substring(PAHO_PREFIX_LENGTH);
    return clientId;
  }
  
  /**
   * Updates the class variable based on the MqttClientOptions.
   */
  private void setOptions ()
  {
    // Access MQTT Client validation instance to validate different parameters
    MqttClientValidations.getMqttClientValidationsInstance().validateMQTTParams(device, options);
    
    this.ipAddress = options.getBrokerEndpoint();
    this.port = options.getBrokerPort();
    this.cleanSession = ((BAbstractMqttDevice)options.getDevice()).getCleanSession();
    this.enableLWT = ((BAbstractMqttDevice)options.getDevice()).getEnableLWT();
    this.topicLWT = ((BAbstractMqttDevice)options.getDevice()).getTopicForLWT();
    this.qosLWT = (((BAbstractMqttDevice)options.getDevice()).getQosForLWT()).getOrdinal();
    this.retainedForLWT = ((BAbstractMqttDevice)options.getDevice()).getRetainedForLWT();
    this.messageForLWT = ((BAbstractMqttDevice)options.getDevice()).getMessageForLWT();
    this.keepAlive = ((BAbstractMqttDevice)options.getDevice()).getKeepAlive();
    this.connectionTimeout = ((BAbstractMqttDevice)options.getDevice()).getConnectionTimeout();
    // Both user login over SSL and certificate-based types turn SSL on; only Anonymous uses plain
    // TCP.
    this.enableSSL = options.getConnectionType() != BMqttConnectionType.Anonymous;
    this.username = options.getUsernameAndPassword().getUsername();
    this.password = options.getUsernameAndPassword().getPassword();
    this.useTlsClientAuth = options.getUseTlsClientAuth();
    this.certAliasAndPassword = options.getCertificateAliasAndPassword();
    this.clientID = options.getClientID();
  }
  
  /**
   * Connects the client to the broker and creates the thread pool.
   *
   * @throws Exception if the connection to the broker fails
   */
  @Override
  public void connect() throws Exception
  {
    // Options are read again on every connect, so changes made on the device since construction
    // take effect and are validated again.
    setOptions();
    
    // Obtains the broker endpoint and broker port number
    String url = String.format("%s://%s:%s", (enableSSL ? "ssl" : "tcp"), ipAddress, port);
    
    // Create a MQTT Async Client
    mqttClient = new MqttAsyncClient(url, clientID, null);
    
    // Set the call back using the 'this' object
    mqttClient.setCallback(this);
    
    // Generate the MQTT Connect Options
    MqttConnectOptions mqttConnectOptions = generateMQTTConnectOptions();
    
    // Connect the MQTT broker using the MQTT Client Object and the MQTT Connect Option.
      try
      {
        IMqttToken tok = mqttClient.connect(mqttConnectOptions);
        // Blocks until the broker accepts or refuses the connection; the pool is created only
        // after this succeeds.
        tok.waitForCompletion();
      }
      catch(Exception ex)
      {
        logger.warning("Client:"+clientID+" not connected "+ex.getMessage());
        // The exception is rethrown so the caller sees the failure; no executor is created in that
        // case.
        throw ex;
      }
      
      logger.fine("Client:"+clientID+" connected."); 
    
    String threadName = "MQTTThreadPool-"+clientID;
    
    // The queue is unbounded, so the pool never grows past corePoolSize (1); tasks run one at a
    // time in submission order and maximumPoolSize is never reached.
    executorService = new ThreadPoolExecutor(corePoolSize, 
                                                        maximumPoolSize,
                                                        poolKeepAlive,
                                                        TimeUnit.MILLISECONDS,
                                                        new LinkedBlockingQueue<Runnable>(),
                                                        new NamedThreadFactory(threadName));
    
  }
  
  /**
   * Invoked to subscribe to all the topics.
   */
  @Override
  public void subscribe(String[] topics, int[] qosList) throws Exception
  {
    options.setCurrentMqttAction(MqttActions.SUBSCRIBEALL);
    // This bulk subscribe does not wait for the broker acknowledgement, unlike the single-topic
    // subscribe.
    mqttClient.subscribe(topics, qosList);
    options.setCurrentMqttAction(MqttActions.NONE);
  }
  
  /**
   * Invoked to unsubscribe all the topics.
   */
  @Override
  public void unsubscribe (String[] topicsArray) throws Exception
  {
    options.setCurrentMqttAction(MqttActions.UNSUBSCRIBEALL);
    // This bulk unsubscribe does not wait for completion, so the action is reset before the broker
    // replies.
    mqttClient.unsubscribe(topicsArray);
    options.setCurrentMqttAction(MqttActions.NONE);
  }
  
  /**
   * Invoked to disconnect the MQTT Client.
   */
  @Override
  public void disconnect() throws Exception
  {
    // Blocks until the disconnect completes; the pool is shut down only afterwards, so queued
    // tasks may still run.
    IMqttToken tok = mqttClient.disconnect();
    tok.waitForCompletion();
    logger.fine("Client:"+clientID+" disconnected.");
    
    executorService.shutdown();
  }
  
  /**
   * Invoked to publish topic specific message.
   */
  @Override
  public Future<String> publish(String topic, int qos, String message, boolean retained) throws Exception
  {
    if(this.isConnected())
    {
      // Set the current action to PUBLISH
      options.setCurrentMqttAction(MqttActions.PUBLISH);
      
      // Create a MqttMessage object with the byte content of the given String.
      MqttMessage mqttMessage = new MqttMessage(message.getBytes());
      
      // set QoS for this message.
      mqttMessage.setQos(qos);
      
      // set RETAIN for this message.
      mqttMessage.setRetained(retained);
      
      // The publish runs on the pool thread and is not awaited here; the Future gives the topic,
      // or null if publishing failed.
      Future<String> future = executorService.submit(new MqttPubCallable(mqttClient,mqttMessage,topic));
      
      // The action is reset to NONE as soon as the task is queued, not once the publish is done.
      options.setCurrentMqttAction(MqttActions.NONE);
      
      return future;
    }
    // Callers get null when not connected, so they must check for it before using the Future.
    return null;
  }
  /**
   * Shared by all clients, so after the first failed publish no lost publish is logged again by
   * any client.
   */
  static boolean pubErrorLogged = false;
  
  public static class MqttPubCallable implements Callable<String>
  {

    private final MqttAsyncClient mqttClient;
    private final MqttMessage mqttMessage;
    private final String topic;
    
    public MqttPubCallable(MqttAsyncClient mqttClient,MqttMessage mqttMessage,String topic)
    {
      this.mqttClient = mqttClient;
      this.mqttMessage = mqttMessage;
      this.topic = topic;
    }
    /**
     * Computes a result, or throws an exception if unable to do so.
     */
    @Override
    public String call() throws Exception
    {
      try
      {
        // The connection is checked again on the pool thread, since it may drop between queueing
        // and running; in that case nothing is sent and the topic is still returned.
        if(mqttClient != null && mqttClient.isConnected())
        {
          // Invoke the publish method of the MqttAsyncClient
          mqttClient.publish(topic, mqttMessage);
        }
      }
      catch (Exception e)
      {
        if(pubErrorLogged == false)
        {
          logger.fine(BAbstractMqttDevice.lex.getText("publishMessageLost", new Object[]{e.getMessage()}));
          pubErrorLogged = true;
        }
        return null;
      }
      return topic;
    }
  }
  
  /**
   * Invoked to subscribe to a specific topic at given Qos
   */
  @Override
  public void subscribe(String topic, int qos) throws Exception
  {
    if(this.isConnected())
    {
      // 1. Set the current action to SUBSCRIBE
      options.setCurrentMqttAction(MqttActions.SUBSCRIBE);
      
      // 2. Invoke the method subscribe of the MqttAsyncClient by passing a topic and it's corresponding QoS.
      // Only one topic is passed.
      IMqttToken tok = mqttClient.subscribe(topic, qos);
      // Blocks until the broker acknowledges the subscription; on failure the action is not reset
      // to NONE.
      tok.waitForCompletion();
      options.setCurrentMqttAction(MqttActions.NONE);
    }
        
  }
  
  /**
   * Invoked to unsubscribe the client from the given topic.
   */
  @Override
  public void unsubscribe(String topic) throws Exception
  {
    if(this.isConnected())
    {
        options.setCurrentMqttAction(MqttActions.UNSUBSCRIBE);
        IMqttToken tok = mqttClient.unsubscribe(topic);
        tok.waitForCompletion();
        
        options.setCurrentMqttAction(MqttActions.NONE);
    }
  }
  
  /**
   * Check for connection status
   */
  @Override
  public boolean isConnected()
  {
    return (mqttClient != null) && mqttClient.isConnected();
  }
  
  // Thread pool executor parameters
  
  int corePoolSize = 1;
  int maximumPoolSize = 5;
  int poolKeepAlive = 500;
  
  /**
   * Generates the {@link MqttConnectOptions} by setting the connection options such as:
   * Clean Session, Connection Timeout, Keep Alive Interval, Max In flight,
   * Authentication and Last Will And Testament.
   */
  private MqttConnectOptions generateMQTTConnectOptions() throws Exception
  {
    MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
    
    //Set Clean Session
    mqttConnectOptions.setCleanSession(cleanSession);
    
    // 1. Connection timeout
    mqttConnectOptions.setConnectionTimeout(connectionTimeout);
    
    // 2. Keep Alive Interval
    mqttConnectOptions.setKeepAliveInterval(keepAlive);
    
    // 3. Max In flight
    mqttConnectOptions.setMaxInflight(10000);
    
    // 4. Login Options
    setLoginOptions(mqttConnectOptions);
    
    // 5. Last Will and Testament Options
    setLastWillAndTestamentOptions(mqttConnectOptions);
    
    return mqttConnectOptions;
  }
  
  /**
   * Sets the Login Options for the MqttConnectOptions such as: Username, Password, SSL Version and
   * Use TLS client authentication.
   * 
   * @param mqttConnectOptions
   * @throws Exception 
   */
  private void setLoginOptions(MqttConnectOptions mqttConnectOptions) throws Exception
  {
    if(enableSSL)
    {
      // Username and password are sent only for UserLoginOverSSL; other SSL types authenticate
      // with TLS alone.
      if (options.getConnectionType() == BMqttConnectionType.UserLoginOverSSL)
      {
        mqttConnectOptions.setUserName(username);
        // Requires a password to be set; getValue() is read here, as the connect options need a
        // char array.
        mqttConnectOptions.setPassword(password.getValue().toCharArray());
      }
      ICryptoManager cryptoManager = CertManagerFactory.getInstance();
        ClientTlsParameters clientTlsParameters;
        if (useTlsClientAuth)
        {
          clientTlsParameters = new ClientTlsParameters(options.getSslVersion().getTag(), certAliasAndPassword.getAlias());
          if (certAliasAndPassword.isPasswordSet())
          {
            // The secret chars are closed by try-with-resources, so the key passphrase is held
            // only while it is copied into the TLS parameters.
            try (SecretChars passwordChars =
                AccessController.doPrivileged((PrivilegedAction<SecretChars>) certAliasAndPassword.getPassword()::getSecretChars))
            {
              clientTlsParameters.setKeyPassphrase(passwordChars.get());
            }
          }
        }
        else
        {
          // Without client authentication, only the TLS version is passed and no client
          // certificate is offered.
          clientTlsParameters = new ClientTlsParameters(options.getSslVersion().getTag());
        }
        SocketFactory socketFactory = cryptoManager.getClientSocketFactory(clientTlsParameters);
        mqttConnectOptions.setSocketFactory(socketFactory);
    }
  }

  /**
   * Sets the: Last will and testament topic, message, retains, will quality of service
   * @param mqttConnectOptions
   */
  private void setLastWillAndTestamentOptions(MqttConnectOptions mqttConnectOptions)
  {
    // If Enable LWT is true, then set the MqttConnectOptions
    if (enableLWT)
    {
      // setWill:
      // This is used to indicate to subscribers that this client
      // is no longer online. The topic of the LWT message, must look like any other.
      //
      // Arguments:
      // topic = The topic for the Will Message
      // payload = The information to be send inthe Will Message
      // qos = The Quality of Service to be used when delivering the Will Message
      // retained = Set to whether the server should retain the Will Message
      mqttConnectOptions.setWill(topicLWT, messageForLWT.getBytes(), qosLWT, retainedForLWT);
    }
  }

  /**
   * Called by Paho when the connection to the broker is lost; keeps trying to
   * reconnect until connected or a disconnect was requested.
   *
   * @param cause
   */
  @Override
  public void connectionLost(Throwable cause)
  {
    logger.fine(options.getClientID()+": "+cause.getMessage());
    // The client id is removed from the network list before reconnecting, so the same id can be
    // registered again on reconnect.
    device.getMqttClientDriverNetwork().removeClientIdFromList(options.getClientID());
	  
    String message = BAbstractMqttDevice.lex.get("connLost");
	  
	// Stop the executor service while the connection is lost
	executorService.shutdown();
    device.setStatusMessage(message);
    // Blocks the Paho callback thread until the device reports a broker connection; only a
    // DISCONNECT action set on the options ends the loop early.
    while(!device.isClientConnectedToBroker())
    {
      try
      {
        // The wait between reconnect attempts comes from the device on every pass, so a changed
        // waiting time takes effect on the next attempt.
        Thread.sleep(device.getConnectionLostWaitingTime().getMillis());
      }
      catch (InterruptedException e)
      {
        device.setStatusMessage(message);
      }
      if (options.getCurrentMqttAction() == MqttActions.DISCONNECT)
      {
        break;
      }
      else
      {
        try
        {
          // doConnect goes through the device, so a successful reconnect builds a new Paho client
          // and a new thread pool in connect().
          device.doConnect();
        }
        catch (Exception e)
        {
          logger.info(e.getMessage());
        }
      }
    }
  }
  
  @Override
  public void messageArrived(String topic, MqttMessage message) throws Exception
  {
    // Receive notification of a message arriving on a subscribed topic.
    // The details of the messages arrival are provided.
    
    // topic = the name of the topic on which the message arrived
    // message = an instance of MqttMessage containing the message
    // payload, quality of service and retained status.
    if(device.isClientConnectedToBroker())
    {
      // Message handling is moved off the Paho callback thread, so saving values to points does
      // not hold up delivery of further messages.
      executorService.submit(new MqttSubsCallable(device,topic,message));
    }
  
  }
  
  public static class MqttSubsCallable implements Callable<String>
  {
    private final String topic;
    private final BAbstractMqttDevice device;
    private final MqttMessage message;
    public MqttSubsCallable(BAbstractMqttDevice device,String topic, MqttMessage message)
    {
      this.topic = topic;
      this.device = device;
      this.message = message;
    }
    /**
     * Computes a result, or throws an exception if unable to do so.
     */
    @Override
    public String call() throws Exception
    {
      try
      {
        // Exceptions are logged at fine level and turned into a null result, so a failure never
        // reaches the executor.
        updatePoints(device, this.topic, this.message);
      }
      catch (Exception e)
      {
        logger.fine(e.getMessage());
        return null;
      }
      return topic;
    }
  }
  
  /**
   * Saves the received message to every point subscribed to the topic.
   *
   * @param device
   * @param topic
   * @param message
   */
  private static void updatePoints(BAbstractMqttDevice device, String topic, MqttMessage message)
  {
      // getAuthenticator(false) is called outside the try, so an exception thrown there reaches
      // the subscriber task instead of the warning below.
      MqttSubscriberTopics subscriberMaps = device.getAuthenticator(false).getSubscriberMap();
    try
    {
      List<BMqttClientAbstractSubscriberPoint> points = subscriberMaps.findAllSubscribedPoints(topic);
      
      for (BMqttClientAbstractSubscriberPoint subscriberPoint : points)
      {
        // A new wrapper is built for each point, so no wrapper object is shared between points.
        MqttMessagePaho pahoMessage = new MqttMessagePaho(message);
        subscriberPoint.saveValueToPoint(pahoMessage);
      }
    }
    catch (Exception e)
    {
      logger.fine(e.getMessage());
      logger.warning(BAbstractMqttDevice.lex.get("couldNotSubscribe"));
    }
  }
  
  /**
   * Called when the delivery for a message has been completed, and all acknowledgements have been received. 
   * For QoS 0 messages it is called once the message has been handed to the network for delivery. 
   * For QoS 1 it is called when PUBACK is received and for QoS 2 when PUBCOMP is received. 
   * The token will be the same token as that returned when the message was published.
   * Nothing is done here.
   * 
   * @param token the delivery token associated with the message.
   */
  @Override
  public void deliveryComplete(IMqttDeliveryToken token)
  {
  }
  
  // Length of the prefix Paho puts in front of generated client ids.
  public static final int PAHO_PREFIX_LENGTH = 4;
  
  protected static final Logger logger = Logger.getLogger("abstractMqttDriver.mqttClient");
  
}
