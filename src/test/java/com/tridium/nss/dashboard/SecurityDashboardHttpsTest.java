package com.tridium.nss.dashboard;

import static org.junit.Assert.assertEquals;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.fox.sys.BFoxService;
import com.tridium.jetty.BJettyWebServer;
import com.tridium.json.JSONObject;
import com.tridium.nss.BSecurityService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPermissionsMap;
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

import org.junit.After;
import org.junit.Test;

/** The security dashboard servlet over the station's HTTPS port, as user "admin". */
public class SecurityDashboardHttpsTest
{
  /** With no certificate named, the web service presents the station's own self-signed one and /nss answers. */
  @Test
  public void dashboardOverHttpsOnTheStationsOwnCertificate() throws Exception
  {
    start(null, null);
    // The bar in "station:|slot:" is percent-encoded as %7C so the ord travels intact as one query
    // parameter.
    String ord = "?ord=station:%7Cslot:/Services/SecurityService";
    assertEquals("enabled", new JSONObject(get("/nss/dashboardstatus" + ord)).getString("stationDashboardStatus"));
    assertEquals("demo", new JSONObject(get("/nss/station/data" + ord)).getString("stationName"));
  }

  /** A certificate whose alias has capitals is the one the HTTPS port presents. */
  @Test
  public void mixedCaseAliasIsPresented() throws Exception
  {
    // The certificate is valid from a minute ago to a day ahead, so it is already valid when the
    // handshake checks it.
    long now = System.currentTimeMillis();
    IX509CertificateEntry e = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withSubjectDN("CN=web.plant")
      .withNotBefore(new Date(now - 60000L)).withNotAfter(new Date(now + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    // The entry's password must be the one passed to start, because the web service opens this
    // alias with the password set on it.
    CoreCryptoManager.get().getKeyStore().setKeyEntry("webCert", e.getPrivateKey(), "Web-pass-1".toCharArray(), e.getCertificates());
    start("webCert", "Web-pass-1");
    get("/nss/dashboardstatus?ord=station:%7Cslot:/Services/SecurityService");
    // served is overwritten by every send, so this compares the leaf certificate of the last
    // connection.
    assertEquals(e.getCertificates()[0], served);
  }

  /**
   * Builds and starts a station named "demo" with users, authentication, web, fox and security
   * services, then logs in as admin; later requests are authenticated by the session cookie kept
   * from that login.
   */
  private void start(String alias, String password) throws Exception
  {
    st.setStationName("demo");
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BUserService users = new BUserService();
    BUser admin = new BUser();
    admin.setPermissions(BPermissionsMap.SUPER_USER);
    admin.add("authenticator", new BPasswordAuthenticator(BPassword.make("Secret-123")));
    users.add("admin", admin);
    st.getServices().add("UserService", users);
    BAuthenticationService authn = new BAuthenticationService();
    authn.add("DigestScheme", new BDigestAuthenticationScheme());
    st.getServices().add("AuthenticationService", authn);
    BWebService web = new BWebService();
    // Both ports come from freePort and bind to loopback only, so the station does not collide
    // with a fixed port in use elsewhere.
    web.getHttpPort().setPublicServerPort(freePort());
    web.getHttpPort().setBindToLoopback(true);
    web.setHttpsEnabled(true);
    // port is remembered because send addresses every request to it.
    web.getHttpsPort().setPublicServerPort(port = freePort());
    web.getHttpsPort().setBindToLoopback(true);
    // With a null alias the main certificate setting is left as it is, which is how the first test
    // gets the station's own certificate.
    if (alias != null)
    {
      web.getMainCertAliasAndPassword().setAlias(alias);
      web.getMainCertAliasAndPassword().setPassword(BPassword.make(password));
    }
    web.add("JettyWebServer", new BJettyWebServer());
    st.getServices().add("WebService", web);
    st.getServices().add("FoxService", new BFoxService());
    st.getServices().add("SecurityService", new BSecurityService());
    st.start();

    // The client accepts any server chain and any host name because the station's certificate is
    // self-signed; the test inspects the served certificate itself instead.
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(null, new TrustManager[] { new X509TrustManager()
    {
      public void checkClientTrusted(X509Certificate[] c, String a) {}
      public void checkServerTrusted(X509Certificate[] c, String a) {}
      public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    } }, null);
    HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);
    // The cookie manager has to be in place before the login so the session cookie it returns is
    // stored.
    CookieHandler.setDefault(new CookieManager());
    // The login response is not checked; a failed login shows up in the assertions that follow.
    send("POST", "/j_security_check", "j_username=admin&j_password=Secret-123");
  }

  @After
  public void stop()
  {
    // Undoes the static station and cookie handler that start set, so the next test begins without
    // them.
    st.stop();
    Sys.setStation(null);
    CookieHandler.setDefault(null);
  }

  private String get(String path) throws Exception
  {
    return send("GET", path, null);
  }

  private String send(String method, String path, String form) throws Exception
  {
    HttpsURLConnection c = (HttpsURLConnection)new URL("https://127.0.0.1:" + port + path).openConnection();
    // Each send makes exactly one request; a redirect is returned as is rather than followed.
    c.setInstanceFollowRedirects(false);
    c.setConnectTimeout(20000);
    c.setReadTimeout(20000);
    c.setRequestMethod(method);
    // Only a request with a form writes a body.
    c.setDoOutput(form != null);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    c.connect();
    // getServerCertificates needs an established connection, hence connect first; index 0 is the
    // server's own certificate.
    served = (X509Certificate)c.getServerCertificates()[0];
    if (form != null)
    {
      try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
    }
    int code = c.getResponseCode();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Error statuses are read from the error stream, which can be null; the loop's null check then
    // leaves the body empty.
    try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream())
    {
      byte[] b = new byte[4096];
      for (int n; in != null && (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private static int freePort() throws Exception
  {
    // Port 0 lets the system pick; the socket is closed on return, so the port is free again for
    // the station to bind.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { return s.getLocalPort(); }
  }

  private final BStation st = new BStation();
  private int port;
  private X509Certificate served;
}
