package com.tridium.mqttClientDriver.authenticator.gcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.MqttTestBroker;
import com.tridium.mqttClientDriver.authenticator.gcp.datatypes.BGcpIotParameters;
import com.tridium.mqttClientDriver.clients.jwt.MqttConnectOptionBuilder;
import com.tridium.platform.LocalizableConnectException;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.baja.security.BPassword;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.sys.BDate;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.junit.After;
import org.junit.Test;

public class BGcpAuthenticatorTest
{
  /**
   * JUnit makes a fresh test instance for each method, so every test starts with new authenticator
   * settings.
   */
  private final BGcpAuthenticator auth = new BGcpAuthenticator();
  private BAbstractMqttDevice device;

  @After
  public void stop() throws Exception
  {
    // The device is set only once start() has built the station, so tests that fail before that
    // have no station to stop.
    if (device != null) Sys.getStation().stop();
    if (auth.getMqttClient().isConnected()) auth.disconnect();
  }

  /** Job: connects with a JWT signed by the test's PEM key, and renews the token before it expires. */
  @Test(timeout = 30000)
  public void connectsWithSignedTokenAndRenewsIt() throws Exception
  {
    MqttTestBroker.start();
    KeyPair keys = MqttTestBroker.rsaKeys();
    // The private key is swapped for the test's own key pair, so the tokens can be verified with
    // the matching public key.
    auth.getTokenParameters().setPrivateKey(BPassword.make(MqttTestBroker.pem("PRIVATE KEY", keys.getPrivate().getEncoded())));
    // The expiry is set a year out because keys past their expiry make doConnect throw, as the
    // expired-keys test shows.
    auth.setExpirationDateOfRsaKeys(inDays(365));
    start(MqttTestBroker.tlsPort);
    assertEquals("projects/p1/locations/r1/registries/g1/devices/d1", auth.getClientID());
    device.doConnect();
    assertTrue(device.isClientConnectedToBroker());
    // The default token lifetime, from issued-at to expiration, is 20 minutes.
    assertEquals(BRelTime.makeMinutes(20).getMillis(), lifetime(claims(keys.getPublic())));

    List<String> log = capture();
    // A 2 s validity renewed 1 s before expiry forces a reconnect well inside the 60 s wait.
    auth.getTokenParameters().setAdvanceExpiration(BRelTime.makeSeconds(1));
    auth.getTokenParameters().setValidity(BRelTime.makeSeconds(2));
    for (long end = System.currentTimeMillis() + 60000; !log.contains("Reconnecting device") && System.currentTimeMillis() < end; ) Thread.sleep(100);
    assertTrue(log.toString(), log.contains("Reconnecting device"));
    for (long end = System.currentTimeMillis() + 60000; !device.isClientConnectedToBroker() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertTrue(device.isClientConnectedToBroker());
    // A 2000 ms lifetime shows the reconnect signed a fresh token with the changed settings.
    assertEquals(2000L, lifetime(claims(keys.getPublic())));
  }

  @Test
  public void connectOptionsTakeDeviceSettingsAndWillOnlyWhenEnabled() throws Exception
  {
    start(MqttTestBroker.tlsPort);
    MqttConnectOptions o = MqttConnectOptionBuilder.build(auth);
    // The user name is a fixed "unused"; the JWT travels as the password, which claims() reads
    // back.
    assertEquals("unused", o.getUserName());
    assertEquals(1000, o.getMaxInflight());
    assertEquals(device.getKeepAlive(), o.getKeepAliveInterval());
    assertNull(o.getWillDestination());
    device.setTopicForLWT("status/d1");
    device.setMessageForLWT("offline");
    // The topic and message alone do not add a will; only the enable flag does.
    assertNull(MqttConnectOptionBuilder.build(auth).getWillDestination());
    device.setEnableLWT(true);
    o = MqttConnectOptionBuilder.build(auth);
    assertEquals("status/d1", o.getWillDestination());
    assertArrayEquals("offline".getBytes(), o.getWillMessage().getPayload());
  }

  /** Keys made at first start: the public PEM is written for the cloud side and verifies the tokens. */
  @Test
  public void generatedKeysSignTokensAndSetTheirExpiry() throws Exception
  {
    start(MqttTestBroker.tlsPort);
    assertEquals(BDate.today(), auth.getCreationDateOfRsaKeys());
    assertEquals(BDate.today().nextYear(), auth.getExpirationDateOfRsaKeys());
    String pem = new String(Files.readAllBytes(new File(Sys.getStationHome(), "JwtKeys/MqttNetwork/device.pem").toPath()));
    // Dropping the PEM armour lines leaves base64, and the MIME decoder skips its line breaks.
    byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
    PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    // The token audience is the project id.
    assertEquals("p1", claims(pub).getAudience());

    // This expiration counts whole years from the creation date, so 3 gives today plus three
    // years.
    auth.getTokenParameters().setPrivateKeyExpiration(3);
    assertEquals(BDate.today().nextYear().nextYear().nextYear(), auth.getExpirationDateOfRsaKeys());
  }

  @Test
  public void expiredKeysRefuseToConnectAndRaiseDashboardAlerts() throws Exception
  {
    start(MqttTestBroker.tlsPort);
    // These are days left before expiry: -1 and 10 give an alert, 20 a warning, and 100 is ok.
    String[] expected = { "alert", "alert", "warning", "ok" };
    int[] days = { -1, 10, 20, 100 };
    for (int i = 0; i < days.length; i++)
    {
      auth.setExpirationDateOfRsaKeys(inDays(days[i]));
      SecurityDashboardItem item = auth.getSecurityDashboardItems(null).get(0);
      assertEquals(expected[i], item.isOk() ? "ok" : item.isAlert() ? "alert" : "warning");
    }
    auth.setExpirationDateOfRsaKeys(inDays(-1));
    try
    {
      device.doConnect();
      fail("connected with expired keys");
    }
    catch (LocalizableConnectException expectedException)
    {
      assertFalse(device.isClientConnectedToBroker());
    }
  }

  private void start(int port) throws Exception
  {
    auth.setBrokerEndpoint("127.0.0.1");
    auth.setBrokerPort(port);
    BGcpIotParameters p = auth.getGcpIotParameters();
    p.setProjectId("p1");
    p.setCloudRegion("r1");
    p.setRegistryId("g1");
    p.setDeviceId("d1");
    device = MqttTestBroker.station(auth);
  }

  private Claims claims(PublicKey key) throws Exception
  {
    // The connect options carry the signed JWT as the MQTT password.
    String jwt = new String(MqttConnectOptionBuilder.build(auth).getPassword());
    return Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(jwt).getBody();
  }

  private static long lifetime(Claims c)
  {
    // The lifetime is in milliseconds.
    return c.getExpiration().getTime() - c.getIssuedAt().getTime();
  }

  private static BDate inDays(int n)
  {
    LocalDate d = LocalDate.now().plusDays(n);
    // BMonth.make counts from 0 while LocalDate counts from 1, so March (3) becomes 2.
    return BDate.make(d.getYear(), BMonth.make(d.getMonthValue() - 1), d.getDayOfMonth());
  }

  private static List<String> capture()
  {
    List<String> messages = new CopyOnWriteArrayList<>();
    // FINE is needed for the reconnect message to be logged; the handler stays on the static
    // logger after the test.
    BGcpAuthenticator.GCP_LOGGER.setLevel(Level.FINE);
    BGcpAuthenticator.GCP_LOGGER.addHandler(new Handler()
    {
      public void publish(LogRecord r) { messages.add(r.getMessage()); }
      public void flush() {}
      public void close() {}
    });
    return messages;
  }
}
