package com.tridium.httpClient;

import static org.junit.Assert.*;

import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.auth.BBasicHttpAuth;
import com.tridium.httpClient.datatypes.auth.BBearerTokenAuth;
import com.tridium.httpClient.datatypes.auth.BHeaderTokenAuth;
import com.tridium.httpClient.datatypes.auth.BHttpAuthenticator;
import com.tridium.httpClient.datatypes.auth.BHttpDigestAuth;
import com.tridium.httpClient.datatypes.auth.BNiagaraScramShaDigestAuth;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.authn.UserKeyFactory;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.ScramServer;
import javax.baja.web.authn.AuthMessage;
import com.tridium.httpClient.datatypes.auth.BParameterTokenAuth;
import com.tridium.httpClient.datatypes.auth.BResponseCookieAuth;
import com.tridium.httpClient.datatypes.enums.BHttpMode;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.sys.license.NLicenseManager;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

import javax.baja.license.LicenseManager;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.DigestAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.security.Credential;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each authentication scheme of the HTTP client, sent to a loopback HTTPS server that echoes what it received. */
public class HttpAuthSchemesTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // The HTTP client needs its license and unexpired maintenance. One day ahead (86400000 ms)
    // covers the run.
    LicenseManager.INSTANCE.grantForTest("tridium", "http", Collections.emptyMap());
    ((NLicenseManager)LicenseManager.INSTANCE).setMaintenanceExpirationForTest(Sys.getBajaVendor(), System.currentTimeMillis() + 86400000L);
    BCertManagerService certs = new BCertManagerService();
    // The server's certificate is self-signed. Trusting it here lets the clients' TLS handshake
    // succeed.
    TestCert.install(certs.getTrustStore());
    // This sets port, which client() reads for every address.
    startServer();
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.getServices().add("CertManagerService", certs);
    // The tests' clients sit directly under the station rather than under a driver network, so
    // this must be on.
    service.setEnableNonDriverClients(true);
    station.getServices().add("HttpClientService", service);
    station.start();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    station.stop();
    Sys.setStation(null);
    server.stop();
    // Revoked so later test classes in the same JVM start without these grants.
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  @Test
  public void basicBearerHeaderAndParameterTokensAreSent() throws Exception
  {
    // Each echoed field ends in ';', so a match cannot stop inside a longer value. The Basic value
    // is the Base64 of name, colon and password. The password's own colon is passed through as is.
    // The parameter arrives decoded, with its space.
    assertTrue(send("basic", "/echo", BBasicHttpAuth.createBasicAuthenticator("ann", "pw:1")).contains("auth=Basic YW5uOnB3OjE=;"));
    assertTrue(send("bearer", "/echo", BBearerTokenAuth.createBearerAuthenticator("tok-1")).contains("auth=Bearer tok-1;"));
    assertTrue(send("header", "/echo", BHeaderTokenAuth.createHeaderTokenAuthenticator("X-Api-Key", "key-2")).contains("key=key-2;"));
    assertTrue(send("param", "/echo", BParameterTokenAuth.createParameterTokenAuthenticator("api_key", "key 3")).contains("param=key 3;"));
  }

  /** The cookie of another client's last response goes out in the Cookie header. */
  @Test
  public void responseCookieOfAnotherClientIsSent() throws Exception
  {
    // A plain authenticator adds no credentials. This client only fetches the cookie that /login
    // sets.
    BHttpClient login = client("/login", new BHttpAuthenticator());
    station.add("login", login);
    login.sendSync();
    // The cookie authenticator finds the login client by its handle ord, so the login client must
    // already be in the station.
    String body = send("cookie", "/echo", BResponseCookieAuth.createCookieAuthenticator(login.getHandleOrd().toString(), "session"));
    assertTrue(body, body.contains("cookie=session=abc123"));
  }

  /** The server's Digest challenge is answered, and the server accepts the answer. */
  @Test
  public void digestChallengeIsAnswered() throws Exception
  {
    BHttpAuthenticator a = new BHttpAuthenticator();
    a.setAuthType(BHttpDigestAuth.TYPE.getTypeSpec());
    // The cast below relies on the config matching the auth type set above.
    a.checkAuthenticator();
    ((BHttpDigestAuth)a.getConfig()).setCredentials(new BUsernameAndPassword("dave", "Digest-Pass-1"));
    assertTrue(send("digest", "/digest/x", a).contains("user=dave"));
  }

  /** The SCRAM-SHA-256 header login gives a session token that the request then carries. */
  @Test
  public void scramShaHeaderLoginGivesASessionToken() throws Exception
  {
    BHttpAuthenticator a = new BHttpAuthenticator();
    a.setAuthType(BNiagaraScramShaDigestAuth.TYPE.getTypeSpec());
    a.checkAuthenticator();
    ((BNiagaraScramShaDigestAuth)a.getConfig()).setCredentials(new BUsernameAndPassword("sam", "Scram-Pass-1"));
    // The token comes from the servlet's Authentication-Info header.
    assertTrue(send("scram", "/echo", a).contains("auth=BEARER authToken=token-sam;"));
  }

  /**
   * The station lives for the whole class, so each name must be unique across all tests.
   */
  static String send(String name, String path, BHttpAuthenticator auth)
  {
    BHttpClient c = client(path, auth);
    station.add(name, c);
    return c.sendSync();
  }

  static BHttpClient client(String path, BHttpAuthenticator auth)
  {
    BHttpClient c = new BHttpClient();
    BHttpAddress a = new BHttpAddress();
    a.setMode(BHttpMode.secure);
    a.setHostAddress("127.0.0.1");
    a.setPort(port);
    a.setPath(path);
    c.setAddress(a);
    c.setAuthenticator(auth);
    // Off, so the client sends only on sendSync and not when the station starts it.
    c.getHttpTuningPolicy().set("writeOnStart", BBoolean.FALSE);
    return c;
  }

  private static void startServer() throws Exception
  {
    // An in-memory key store that holds only the test key, for Jetty to serve.
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    ks.setKeyEntry("k", TestCert.kp.getPrivate(), TestCert.PASSWORD, new Certificate[] { TestCert.cert });
    SslContextFactory.Server ssl = new SslContextFactory.Server();
    ssl.setKeyStore(ks);
    ssl.setKeyStorePassword(new String(TestCert.PASSWORD));
    ServerConnector connector = new ServerConnector(server, ssl);
    // No port is set, so Jetty picks a free one. It is read after start.
    connector.setHost("127.0.0.1");
    server.addConnector(connector);

    UserStore users = new UserStore();
    users.addUser("dave", Credential.getCredential("Digest-Pass-1"), new String[] { "user" });
    HashLoginService login = new HashLoginService("test");
    login.setUserStore(users);
    Constraint digest = new Constraint(Constraint.__DIGEST_AUTH, "user");
    digest.setAuthenticate(true);
    ConstraintMapping mapping = new ConstraintMapping();
    mapping.setConstraint(digest);
    mapping.setPathSpec("/digest/*");
    ConstraintSecurityHandler security = new ConstraintSecurityHandler();
    security.addConstraintMapping(mapping);
    security.setAuthenticator(new DigestAuthenticator());
    security.setLoginService(login);

    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setSecurityHandler(security);
    context.addServlet(new ServletHolder(new HttpServlet()
    {
      protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
      {
        // Only /login sets the session cookie. Every path echoes what it received, and absent
        // headers print as "null".
        if (req.getRequestURI().equals("/login")) resp.addCookie(new Cookie("session", "abc123"));
        resp.setContentType("text/plain");
        resp.getWriter().print("auth=" + req.getHeader("Authorization") + ";key=" + req.getHeader("X-Api-Key") + ";param=" + req.getParameter("api_key")
          + ";cookie=" + req.getHeader("Cookie") + ";user=" + req.getRemoteUser());
      }
    }), "/*");
    context.addServlet(new ServletHolder(new HttpServlet()
    {
      protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
      {
        AuthMessage m = AuthMessage.decodeFromString(req.getHeader("Authorization"));
        try
        {
          // HELLO starts the handshake with a new ScramServer that knows only sam's key.
          if (m.getScheme().equals("HELLO"))
          {
            scram = new ScramServer(NiagaraStationAlgorithmBundle.getInstance(), new UserKeyFactory(BNiagaraScramShaDigestAuth.TYPE)
            {
              public char[] getUserKey(String user) { return user.equals("sam") ? "Scram-Pass-1".toCharArray() : null; }
            });
            resp.setHeader("WWW-Authenticate", "SCRAM hash=SHA-256, handshakeToken=h1");
          }
          else if (m.getParameter("data") != null && !scramFirstDone)
          {
            scramFirstDone = true;
            String first = scram.createServerFirstMessage(HttpClientUtils.fromBase64(m.getParameter("data")));
            resp.setHeader("WWW-Authenticate", "SCRAM data=" + HttpClientUtils.toBase64(first) + ", handshakeToken=h1");
          }
          else
          {
            // A failing check surfaces as GeneralSecurityException and is answered with 403.
            String last = scram.createServerFinalMessage(HttpClientUtils.fromBase64(m.getParameter("data")));
            resp.setHeader("Authentication-Info", "authToken=token-sam, data=" + HttpClientUtils.toBase64(last));
            // Returning keeps status 200. Every other step ends in 401 to ask for the next
            // message.
            return;
          }
          resp.setStatus(401);
        }
        catch (java.security.GeneralSecurityException e)
        {
          resp.sendError(403);
        }
      }
    }), "/ord/*");
    server.setHandler(context);
    server.start();
    // Valid only after start, once the connector has bound its port.
    port = connector.getLocalPort();
  }

  /**
   * Shared by all requests, so only one SCRAM handshake can be in progress at a time.
   */
  static ScramServer scram;
  static boolean scramFirstDone;
  static int port;
  static final Server server = new Server();
  static final BStation station = new BStation();
  static final BHttpClientService service = new BHttpClientService();
}
