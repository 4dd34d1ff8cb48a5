package com.tridium.mqttClientDriver.authenticator.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.MqttTestBroker;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.proxyExt.subscribers.BMqttClientAbstractSubscriberPoint;
import com.tridium.mqttClientDriver.util.BMqttConnectionType;

import javax.baja.security.BPassword;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;

import org.junit.After;
import org.junit.Test;

public class BGenericMqttAuthenticatorTest
{
  private final BGenericMqttAuthenticator auth = new BGenericMqttAuthenticator();
  private final BMqttClientAbstractSubscriberPoint point = new BMqttClientAbstractSubscriberPoint();
  private BAbstractMqttDevice device;

  @After
  public void disconnect() throws Exception
  {
    // Disconnect only when a connection was made, so a failed test does not throw here as well.
    if (device != null && device.isClientConnectedToBroker()) auth.disconnect();
  }

  /** Job: user login over TLS, then a published message comes back to a wildcard subscriber point. */
  @Test
  public void publishesAndSubscribesOverTlsLogin() throws Exception
  {
    MqttTestBroker.start();
    device(MqttTestBroker.loginPort, BMqttConnectionType.UserLoginOverSSL);
    auth.getUsernameAndPassword().setUsername(MqttTestBroker.USER);
    auth.getUsernameAndPassword().setPassword(BPassword.make(MqttTestBroker.PASS));
    assertRoundTrip();
    assertFalse(auth.getClientID().isEmpty());
  }

  @Test
  public void connectsAnonymouslyOverTcpAndRefusesABadLogin() throws Exception
  {
    MqttTestBroker.start();
    device(MqttTestBroker.plainPort, BMqttConnectionType.Anonymous);
    assertRoundTrip();
    // Drop the anonymous session before changing the port and type, so connect makes a new login.
    auth.disconnect();

    auth.setBrokerPort(MqttTestBroker.loginPort);
    auth.setConnectionType(BMqttConnectionType.UserLoginOverSSL);
    auth.getUsernameAndPassword().setUsername(MqttTestBroker.USER);
    auth.getUsernameAndPassword().setPassword(BPassword.make("wrong"));
    try
    {
      auth.connect(device);
      fail("bad password accepted");
    }
    catch (Exception expected)
    {
      assertFalse(device.isClientConnectedToBroker());
    }
  }

  @Test
  public void invalidSettingsAreRefusedBeforeConnecting() throws Exception
  {
    // Port 0 is refused first; each later step fixes one setting so the next check is reached
    // (port, then endpoint, then will topic).
    device(0, BMqttConnectionType.Anonymous);
    assertRefused("brokerPortInvalid");
    auth.setBrokerPort(1883);
    // A blank endpoint counts as missing.
    auth.setBrokerEndpoint(" ");
    assertRefused("brokerEndpointMissing");
    auth.setBrokerEndpoint("127.0.0.1");
    device.setEnableLWT(true);
    // A wildcard will topic is refused here because the will is enabled.
    device.setTopicForLWT("site/#");
    assertRefused("topicForLWTInvalid");
  }

  @Test
  public void connectionTypeSetsCredentialAndTlsFlags() throws Exception
  {
    device(MqttTestBroker.loginPort, BMqttConnectionType.UserLoginOverSSL);
    auth.getUsernameAndPassword().setUsername("u");
    auth.setConnectionType(BMqttConnectionType.Anonymous);
    // The 64 bit stays set under both types; Anonymous adds READONLY to the credentials and TLS
    // version and clears the user name.
    assertEquals(64 | Flags.READONLY, auth.getFlags(BGenericMqttAuthenticator.usernameAndPassword));
    assertEquals(Flags.READONLY, auth.getFlags(BGenericMqttAuthenticator.sslVersion));
    assertEquals("", auth.getUsernameAndPassword().getUsername());
    auth.setConnectionType(BMqttConnectionType.UserLoginOverSSL);
    assertEquals(64, auth.getFlags(BGenericMqttAuthenticator.usernameAndPassword));
    assertEquals(0, auth.getFlags(BGenericMqttAuthenticator.sslVersion));
  }

  private void device(int port, BMqttConnectionType type) throws Exception
  {
    auth.setBrokerEndpoint("127.0.0.1");
    auth.setBrokerPort(port);
    auth.setConnectionType(type);
    device = MqttTestBroker.station(auth);
    // The point is keyed by the wildcard filter, so "site/a/temp" reaches it.
    auth.getSubscriberMap().addSubscriber("site/+/temp", point);
  }

  private void assertRoundTrip() throws Exception
  {
    device.doConnect();
    assertTrue(device.isClientConnectedToBroker());
    // connect returns the client used to subscribe and publish below.
    INiagaraMqttClient client = auth.connect(device);
    client.subscribe("site/+/temp", 1);
    // The publish future completes with the topic it published to.
    assertEquals("site/a/temp", client.publish("site/a/temp", 1, "21.5", false).get());
    // Delivery is asynchronous, so poll up to 60 s for the point's value.
    for (long end = System.currentTimeMillis() + 60000; point.getValue().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(100);
    assertEquals("21.5", point.getValue());
  }

  private void assertRefused(String key) throws Exception
  {
    try
    {
      auth.connect(device);
      fail(key);
    }
    catch (LocalizableRuntimeException e)
    {
      assertEquals(key, e.getLexiconKey());
    }
  }
}
