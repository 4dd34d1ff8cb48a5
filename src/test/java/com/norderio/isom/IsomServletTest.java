package com.norderio.isom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.access.BAccessControlService;
import com.tridium.authn.BAuthenticationService;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.jetty.BJettyWebServer;
import com.tridium.json.JSONObject;
import com.tridium.orion.BOrionService;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;

import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.rdb.BRdbms;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import entsecsim.BIsomAccessConfig;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ISOM servlet on the station's web service, over HTTPS, as user "alice", on an Orion database. */
public class IsomServletTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // Binding port 0 picks a free loopback port. The socket is closed again at once, so the web
    // service can bind the same port.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { httpPort = s.getLocalPort(); }
    // The station gets its own component space and becomes Sys's station before any service is
    // added.
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BUserService users = new BUserService();
    BUser alice = new BUser();
    alice.add("authenticator", new BPasswordAuthenticator(BPassword.make("Secret-123")));
    users.add("alice", alice);
    st.getServices().add("UserService", users);
    BAuthenticationService authn = new BAuthenticationService();
    authn.add("DigestScheme", new BDigestAuthenticationScheme());
    st.getServices().add("AuthenticationService", authn);
    st.getServices().add("OrionService", new BOrionService());
    BRdbms db = new BRdbms();
    // The nanoTime suffix gives each run its own in-memory H2 database. DB_CLOSE_DELAY=-1 keeps
    // that database alive while no connection is open.
    db.setUrl("jdbc:h2:mem:isom" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    st.add("Db", db);
    BAccessControlService app = new BAccessControlService();
    // The access control service finds its database through this ord to the Db slot added above.
    app.setDbOrd(BOrd.make("station:|slot:/Db"));
    st.getServices().add("AccessControlService", app);
    BWebService web = new BWebService();
    web.getHttpPort().setPublicServerPort(httpPort);
    // Both ports bind to loopback only. All requests go over HTTPS to port.
    web.getHttpPort().setBindToLoopback(true);
    web.setHttpsEnabled(true);
    web.getHttpsPort().setPublicServerPort(port);
    web.getHttpsPort().setBindToLoopback(true);
    // The alias and password must match the key entry made by serverCertificate below.
    web.getMainCertAliasAndPassword().setAlias("isom");
    web.getMainCertAliasAndPassword().setPassword(BPassword.make("Cert-pass-1"));
    // The key entry is made before start, so the HTTPS port has a certificate to present.
    serverCertificate("isom", "Cert-pass-1".toCharArray());
    web.add("JettyWebServer", new BJettyWebServer());
    st.getServices().add("WebService", web);
    BISOMServlet isom = new BISOMServlet();
    isom.setConfig(new BIsomAccessConfig());
    st.add("isom", isom);
    // The station starts only after every service and the servlet are in place.
    st.start();

    logIn("alice", "Secret-123");
  }

  /** Trusts the station's own certificate and logs the user in over HTTPS; the session's cookie goes with each later call. */
  static void logIn(String user, String password) throws Exception
  {
    SSLContext tls = SSLContext.getInstance("TLS");
    // The check methods do nothing, so the station's self-signed certificate is accepted.
    tls.init(null, new TrustManager[] { new X509TrustManager()
    {
      public void checkClientTrusted(X509Certificate[] c, String a) {}
      public void checkServerTrusted(X509Certificate[] c, String a) {}
      public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    } }, null);
    HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);
    // A new cookie manager per login means only the latest session's cookie goes along. It is the
    // process-wide default for every later connection.
    CookieHandler.setDefault(new CookieManager());
    // The user and password go into the form body unencoded, so they must not contain '&', '=' or
    // '%'.
    send("POST", "/j_security_check", "j_username=" + user + "&j_password=" + password, "application/x-www-form-urlencoded");
  }

  @AfterClass
  public static void stop()
  {
    st.stop();
    Sys.setStation(null);
    // Licences granted by the tests are revoked so they do not carry into other test classes.
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  @Test
  public void credentialHoldersAreCreatedReadUpdatedAndDeleted() throws Exception
  {
    // The licence is granted in each test, because the other test revokes all licences partway
    // through and the test order is not fixed.
    LicenseManager.INSTANCE.grantForTest("tridium", "entsecISOM", new HashMap<>());
    // Fields are capitalised when written ("LastName") but come back in camel case ("lastName").
    JSONObject made = json("POST", "/ISOM/UserMgmt/CredentialHolders/config", "{\"Name\":\"Ada\",\"LastName\":\"Byron\",\"EmailId\":\"ada@example.org\"}");
    String id = made.getString("id");
    assertEquals("Byron", json("GET", "/ISOM/UserMgmt/CredentialHolders/" + id + "/config", null).getJSONArray("data").getJSONObject(0).getString("lastName"));
    json("PUT", "/ISOM/UserMgmt/CredentialHolders/" + id + "/config", "{\"Department\":\"R&D\"}");
    assertEquals("R&D", json("GET", "/ISOM/UserMgmt/CredentialHolders/" + id + "/config", null).getJSONArray("data").getJSONObject(0).getString("department"));
    assertEquals(id, json("DELETE", "/ISOM/UserMgmt/CredentialHolders/" + id + "/config", null).getString("id"));
    // A read after the delete reports RESOURCE_NOT_FOUND in the body's StatusCode.
    assertEquals(IsomConstants.RESOURCE_NOT_FOUND, json("GET", "/ISOM/UserMgmt/CredentialHolders/" + id + "/config", null).getString("StatusCode"));
  }

  @Test
  public void badInputUnsafePathsAndMissingLicenceAreRefused() throws Exception
  {
    LicenseManager.INSTANCE.grantForTest("tridium", "entsecISOM", new HashMap<>());
    String holders = "/ISOM/UserMgmt/CredentialHolders/config";
    assertRefused(json("POST", holders, "{\"Name\":\"Ada\",\"LastName\":\"B\",\"EmailId\":\"not-an-address\"}"), "EmailId is not an e-mail address");
    assertRefused(json("POST", holders, "{\"Name\":\"Ada\"}"), "LastName is required");
    assertRefused(json("POST", holders, "{\"Name\":\"A\",\"LastName\":\"B\",\"Shoe\":\"9\"}"), "Shoe is not a supported field");
    // 65 'x' characters are one past the 64-character limit. The new char array is all '\0' until
    // it is replaced.
    assertRefused(json("POST", holders, "{\"Name\":\"Ada\",\"LastName\":\"" + new String(new char[65]).replace('\0', 'x') + "\"}"), "LastName is longer than 64");
    String credentials = "/ISOM/UserMgmt/Credentials/config";
    // A random UUID names no credential holder.
    assertRefused(json("POST", credentials, "{\"CredentialNumber\":1234,\"CredentialAssignedToCredentialHolder\":\"" + java.util.UUID.randomUUID() + "\"}"), IsomConstants.CREDENTIAL_HOLDER_NOT_FOUND);
    String holder = json("POST", holders, "{\"Name\":\"Ada\",\"LastName\":\"Byron\"}").getString("id");
    // ValidFrom is one day after ValidTo.
    assertRefused(json("POST", credentials, "{\"CredentialNumber\":1234,\"CredentialAssignedToCredentialHolder\":\"" + holder + "\""
      + ",\"Validity\":{\"ValidFrom\":\"2030-01-02T00:00:00Z\",\"ValidTo\":\"2030-01-01T00:00:00Z\"}}"), IsomConstants.INVALID_VALIDITY_INFO_FOR_BADGE);
    // Ids in the path must parse as a Uuid.
    assertRefused(json("GET", "/ISOM/UserMgmt/CredentialHolders/x1/config", null), "id x1 is not a Uuid");

    // A path with ".." must neither succeed nor answer as the Credentials resource.
    String body = send("GET", "/ISOM/UserMgmt/CredentialHolders/../Credentials/config", null, null);
    assertTrue(code + body, code != 200 && !body.contains(IsomConstants.RESOURCE_OK));
    // From here on the feature is unlicensed, and every call is refused.
    LicenseManager.INSTANCE.revokeAllForTest();
    assertRefused(json("GET", holders, null), IsomConstants.FEATURE_NOT_LICENSED);
  }

  static void assertRefused(JSONObject response, String message)
  {
    // Every refusal carries INVALID_INPUT_DATA_FORMAT in STATUS_CODE; the reason is in "message".
    assertEquals(response.toString(), IsomConstants.INVALID_INPUT_DATA_FORMAT, response.getString(IsomConstants.STATUS_CODE));
    assertTrue(response.toString(), response.getString("message").contains(message));
  }

  /** A self-signed key entry in the station's key store, which the web server's HTTPS port presents. */
  static void serverCertificate(String alias, char[] password) throws Exception
  {
    // The key is 2048-bit RSA. The certificate is self-signed, with the same DN as issuer and
    // subject and serial 1, and is valid for one day (86400000 ms).
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    KeyPair kp = g.generateKeyPair();
    X500Name dn = new X500Name("CN=localhost");
    Date now = new Date();
    X509CertificateHolder h = new JcaX509v3CertificateBuilder(dn, BigInteger.ONE, now, new Date(now.getTime() + 86400000L), dn, kp.getPublic())
      .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(h);
    CoreCryptoManager.get().getKeyStore().setKeyEntry(alias, kp.getPrivate(), password, new X509Certificate[] { cert });
  }

  static JSONObject json(String method, String path, String body) throws Exception
  {
    // The body is parsed as JSON whatever the status, so a body that is not JSON throws.
    return new JSONObject(send(method, path, body, "application/json"));
  }

  static String send(String method, String path, String body, String type) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL("https://127.0.0.1:" + port + path).openConnection();
    // Redirects are not followed, so a redirect, for example to a login page, shows up as its own
    // status code.
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", type);
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    // The code is kept in a static field. It holds the last call's status, which the tests read
    // after send.
    code = c.getResponseCode();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // getInputStream throws for status 400 and above, so the error stream is read instead. The
    // error stream may be null.
    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
    // The body is read in 4096-byte chunks until read returns -1.
    if (in != null) try (InputStream i = in) { byte[] b = new byte[4096]; for (int n; (n = i.read(b)) > 0; ) out.write(b, 0, n); }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * IsomStationTest shares this state. It sets port and calls logIn and json.
   */
  static int code;
  static int port;
  static int httpPort;
  static BStation st;
}
