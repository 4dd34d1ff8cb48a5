package com.tridium.mqttClientDriver.clients.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.mqttClientDriver.MqttTestBroker;
import com.tridium.mqttClientDriver.authenticator.generic.BGenericMqttAuthenticator;
import com.tridium.mqttClientDriver.proxyExt.subscribers.BMqttClientAbstractSubscriberPoint;

import javax.baja.security.BPassword;

import org.junit.Test;

public class MqttClientAwsIoTTest
{
  /** Job: the AWS IoT client offers the certificate under the alias to a broker that requires one, then publishes and subscribes. */
  @Test(timeout = 60000)
  public void connectsWithClientCertificateAndPublishes() throws Exception
  {
    MqttTestBroker.start();
    BGenericMqttAuthenticator auth = new BGenericMqttAuthenticator();
    auth.setBrokerEndpoint("127.0.0.1");
    // The alias and key password select the client certificate offered to a broker that requires
    // one.
    auth.getCertificateAliasAndPassword().setAlias(MqttTestBroker.CLIENT_ALIAS);
    auth.getCertificateAliasAndPassword().setPassword(BPassword.make(MqttTestBroker.CLIENT_KEY_PASS));
    MqttTestBroker.station(auth);
    BMqttClientAbstractSubscriberPoint point = new BMqttClientAbstractSubscriberPoint();
    // The subscriber is registered before subscribing, so the message published back is routed to
    // this point.
    auth.getSubscriberMap().addSubscriber("things/+/shadow", point);

    MqttClientAwsIoT client = new MqttClientAwsIoT(auth);
    client.connect();
    assertTrue(client.isConnected());
    client.subscribe("things/t1/shadow", 1);
    assertEquals("things/t1/shadow", client.publish("things/t1/shadow", 1, "{\"on\":true}", false).get());
    // Delivery is asynchronous; the 60 s test timeout also bounds this wait.
    for (long end = System.currentTimeMillis() + 60000; point.getValue().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(100);
    assertEquals("{\"on\":true}", point.getValue());
    client.disconnect();
  }
}
