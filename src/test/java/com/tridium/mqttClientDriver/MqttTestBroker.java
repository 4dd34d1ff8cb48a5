package com.tridium.mqttClientDriver;

import com.tridium.platcrypto.core.BCertManagerService;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Assume;

/**
 * Test fixture: a mosquitto broker on loopback (plain, TLS with login, TLS, and TLS requiring a
 * client certificate on 8883, the AWS client's port), certificates made here, and a station with
 * the certificate manager, a network and a device holding the authenticator under test.
 */
public final class MqttTestBroker
{
  public static final String CLIENT_ALIAS = "mqtt-client";
  public static final String CLIENT_KEY_PASS = "secret";
  public static final String USER = "station";
  public static final String PASS = "pw-1";
  public static int plainPort, loginPort, tlsPort;
  public static final int CERT_PORT = 8883;

  /** Starts mosquitto once for the test run; skips the test when it is not installed. */
  public static synchronized void start() throws Exception
  {
    // Started at most once per JVM; later calls reuse the broker.
    if (process != null) return;
    File exe = new File("/usr/sbin/mosquitto");
    Assume.assumeTrue("mosquitto is not installed", exe.canExecute());
    // The configuration names these certificate files, so they must exist first.
    certs();
    plainPort = freePort();
    loginPort = freePort();
    tlsPort = freePort();
    File pw = new File(dir, "passwd");
    // waitFor makes the password file exist before the broker reads it.
    new ProcessBuilder("mosquitto_passwd", "-c", "-b", pw.getPath(), USER, PASS).inheritIO().start().waitFor();
    String tls = "cafile " + dir + "/ca.pem\ncertfile " + dir + "/server.pem\nkeyfile " + dir + "/server.key\n";
    // per_listener_settings makes allow_anonymous and the password file apply to each listener
    // separately. Running as the current user lets the broker read the files in the temporary
    // directory.
    write("mosquitto.conf", "per_listener_settings true\nuser " + System.getProperty("user.name") + "\n"
      + "listener " + plainPort + " 127.0.0.1\nallow_anonymous true\n"
      + "listener " + loginPort + " 127.0.0.1\nallow_anonymous false\npassword_file " + pw + "\n" + tls
      + "listener " + tlsPort + " 127.0.0.1\nallow_anonymous true\n" + tls
      + "listener " + CERT_PORT + " 127.0.0.1\nallow_anonymous true\nrequire_certificate true\n" + tls);
    // Output goes to a log so a failed start can report it.
    process = new ProcessBuilder(exe.getPath(), "-c", dir + "/mosquitto.conf")
      .redirectErrorStream(true).redirectOutput(new File(dir, "mosquitto.log")).start();
    Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    // every listener is bound before the last one accepts; a failed bind ends the process
    for (long end = System.currentTimeMillis() + 60000; process.isAlive() && System.currentTimeMillis() < end; )
    {
      try (Socket s = new Socket("127.0.0.1", tlsPort)) { Thread.sleep(200); }
      catch (Exception e) { Thread.sleep(100); continue; }
      if (process.isAlive()) return;
    }
    throw new IllegalStateException("mosquitto did not start: " + new String(Files.readAllBytes(new File(dir, "mosquitto.log").toPath())));
  }

  /** A started station whose device holds the authenticator; the certificate manager trusts the test CA. */
  public static BAbstractMqttDevice station(BAbstractMqttAuthenticator auth) throws Exception
  {
    certs();
    // Any earlier station is stopped so each test gets a new one.
    if (Sys.getStation() != null) Sys.getStation().stop();
    BStation station = new BStation();
    BCertManagerService certs = new BCertManagerService();
    // The client key is stored with its chain, client certificate first and then the CA.
    certs.getTrustStore().setCertificateEntry("ca", ca);
    certs.getKeyStore().setKeyEntry(CLIENT_ALIAS, clientKeys.getPrivate(), CLIENT_KEY_PASS.toCharArray(),
                                    new Certificate[] { clientCert, ca });
    station.getServices().add("CertManagerService", certs);
    BMqttClientDriverNetwork network = new BMqttClientDriverNetwork();
    station.add("MqttNetwork", network);
    BAbstractMqttDevice device = new BAbstractMqttDevice();
    network.add("device", device);
    device.add("authenticator", auth);
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
    return device;
  }

  public static KeyPair rsaKeys() throws Exception
  {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    return g.generateKeyPair();
  }

  public static String pem(String label, byte[] der)
  {
    // PEM body in 64-character lines.
    return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der)
           + "\n-----END " + label + "-----\n";
  }

  private static synchronized void certs() throws Exception
  {
    // Made once; later calls, from start() or station(), reuse the same directory, station home
    // and keys.
    if (dir != null) return;
    dir = Files.createTempDirectory("mqtt-test").toFile();
    System.setProperty("station.home", dir.getPath());
    KeyPair caKeys = rsaKeys(), serverKeys = rsaKeys();
    clientKeys = rsaKeys();
    ca = cert("CN=Test CA", caKeys, caKeys, true);
    clientCert = cert("CN=station-client", clientKeys, caKeys, false);
    write("ca.pem", pem("CERTIFICATE", ca.getEncoded()));
    write("server.pem", pem("CERTIFICATE", cert("CN=localhost", serverKeys, caKeys, false).getEncoded()));
    write("server.key", pem("PRIVATE KEY", serverKeys.getPrivate().getEncoded()));
  }

  private static X509Certificate cert(String dn, KeyPair subject, KeyPair issuer, boolean isCa) throws Exception
  {
    long now = System.currentTimeMillis();
    // The CA is self-signed; every other certificate names CN=Test CA as issuer, which must match
    // the CA's subject. Serials stay unique within the run, and validity starts a minute back and
    // lasts a day.
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(isCa ? dn : "CN=Test CA"),
      BigInteger.valueOf(now + (serial++)), new Date(now - 60000L), new Date(now + 86400000L), new X500Name(dn), subject.getPublic());
    b.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
    b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
      new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost") }));
    return new JcaX509CertificateConverter().getCertificate(
      b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuer.getPrivate())));
  }

  private static void write(String name, String text) throws Exception
  {
    Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static int freePort() throws Exception
  {
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  private static File dir;
  private static Process process;
  private static X509Certificate ca, clientCert;
  private static KeyPair clientKeys;
  private static int serial;
}
