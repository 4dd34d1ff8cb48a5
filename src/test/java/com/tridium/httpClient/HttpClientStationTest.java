/*
 * One station serves the whole class, started once and shared by every test. It holds users with
 * basic and digest authentication, an HTTPS-only web server on a free loopback port, history,
 * alarm, certificate, box and HTTP client services, and a string servlet with a fixed default
 * answer. A driver network's device polls that servlet with a proxy point, and tests add
 * standalone clients, a WebSocket client and a second device against the same server. The station,
 * service, servlet, network, device and point live in static fields, so each test adds its own
 * components under a distinct slot name. Licenses and the maintenance expiry are granted before
 * start and undone after stop.
 */
package com.tridium.httpClient;

import static org.junit.Assert.*;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.authn.BHTTPBasicAuthenticationScheme;
import com.tridium.httpClient.conditions.BBodyContains;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.payload.BSlotSource;
import com.tridium.httpClient.servlet.response.BConditionalResponse;
import com.tridium.httpClient.util.trigger.BResponseChain;
import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.security.BPermissionsMap;
import javax.baja.util.BTypeSpec;
import com.tridium.httpClient.datatypes.auth.BBasicHttpAuth;
import com.tridium.httpClient.datatypes.auth.BNiagaraScramShaDigestAuth;
import com.tridium.httpClient.datatypes.enums.BHttpMode;
import com.tridium.httpClient.driver.BHttpClientDevice;
import com.tridium.httpClient.driver.BHttpClientNetwork;
import com.tridium.httpClient.driver.point.BHttpClientProxyExt;
import com.tridium.httpClient.servlet.BStringServlet;
import com.tridium.jetty.BJettyWebServer;
import com.tridium.box.BBoxService;
import com.tridium.httpClient.ws.BWebsocketClient;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.sys.license.NLicenseManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import javax.baja.control.BStringPoint;
import javax.baja.driver.BDriverContainer;
import com.tridium.history.audit.BAuditRecord;
import com.tridium.httpClient.util.BRequestThrottle;
import com.tridium.httpClient.util.BSMAExpirationMonitor;
import javax.baja.alarm.BAlarmService;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.Cursor;
import javax.baja.license.LicenseManager;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The HTTP client driver polling the station's own string servlet, as the station runs it. */
public class HttpClientStationTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // Grants the licenses the client, alarm and box features use. Sets a maintenance expiry 365
    // days of 86400000 ms ahead, so the expiry monitor starts ok.
    LicenseManager.INSTANCE.grantForTest("tridium", "http", Collections.emptyMap());
    LicenseManager.INSTANCE.grantForTest("tridium", "alarm", Collections.emptyMap());
    LicenseManager.INSTANCE.grantForTest("tridium", "box", Collections.emptyMap());
    ((NLicenseManager)LicenseManager.INSTANCE).setMaintenanceExpirationForTest(Sys.getBajaVendor(), System.currentTimeMillis() + 365 * 86400000L);
    // Port 0 lets the OS pick a free loopback port; the socket is closed again so the web server
    // can bind it.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    BCertManagerService certs = new BCertManagerService();
    // Puts the test certificate in the trust store; the web service is told below to serve with
    // that certificate.
    TestCert.install(certs.getTrustStore());
    new BComponentSpace("station", station);
    Sys.setStation(station);
    BUserService users = new BUserService();
    BUser user = new BUser();
    user.setPermissions(BPermissionsMap.SUPER_USER);
    // The user client logs in through the basic scheme that device and the standalone clients use.
    user.setAuthenticationSchemeName("HTTPBasicScheme");
    user.add("authenticator", new BPasswordAuthenticator(BPassword.make("Client-Pass-1")));
    users.add("client", user);
    // sam has no scheme name set and is the user the SCRAM-SHA test logs in as.
    BUser sam = new BUser();
    sam.setPermissions(BPermissionsMap.SUPER_USER);
    sam.add("authenticator", new BPasswordAuthenticator(BPassword.make("Scram-Pass-1")));
    users.add("sam", sam);
    station.getServices().add("UserService", users);
    BAuthenticationService authn = new BAuthenticationService();
    authn.add("DigestScheme", new BDigestAuthenticationScheme());
    authn.add("HTTPBasicScheme", new BHTTPBasicAuthenticationScheme());
    station.getServices().add("AuthenticationService", authn);
    BWebService web = new BWebService();
    // Only HTTPS is served, on the chosen port and bound to loopback, which is why every address
    // uses secure mode.
    web.setHttpEnabled(false);
    web.setHttpsEnabled(true);
    web.getHttpsPort().setPublicServerPort(port);
    web.getHttpsPort().setBindToLoopback(true);
    web.setMainCertAliasAndPassword(new BCertificateAliasAndPassword(TestCert.ALIAS, BPassword.make(new String(TestCert.PASSWORD))));
    web.add("JettyWebServer", new BJettyWebServer());
    station.getServices().add("WebService", web);
    station.getServices().add("HistoryService", new BHistoryService());
    station.getServices().add("AlarmService", new BAlarmService());
    station.getServices().add("CertManagerService", certs);
    // Lets clients outside the driver network, such as the standalone clients built by client(),
    // send through the service.
    service.setEnableNonDriverClients(true);
    station.getServices().add("HttpClientService", service);
    // The default answer, given to any request no conditional response matches; most tests expect
    // it.
    servlet.getResponseBody().getDefaultResponse().setData("42.5 degrees");
    station.add("StringServlet", servlet);
    station.getServices().add("BoxService", new BBoxService());

    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    drivers.add("HttpClient", network);
    network.add("Station", device);
    device.setAuthenticator(BBasicHttpAuth.createBasicAuthenticator("client", "Client-Pass-1"));
    BHttpClientProxyExt ext = new BHttpClientProxyExt();
    ext.setAddress(address("/stringServlet"));
    point.setProxyExt(ext);
    device.getPoints().add("reading", point);
    // A one-second normal poll rate, so the proxy point is read soon after it is subscribed.
    network.getPollScheduler().setNormalRate(BRelTime.makeSeconds(1));
    station.start();
    // Waits up to 60 s for the web server to accept connections, trying every 100 ms. A refused
    // connection just means it is not listening yet.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) { break; } catch (IOException e) { /* not yet listening */ }
  }

  @AfterClass
  public static void stop()
  {
    // Stops the shared station and undoes the license grants and the maintenance expiry set in
    // start.
    station.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
    ((NLicenseManager)LicenseManager.INSTANCE).setMaintenanceExpirationForTest(Sys.getBajaVendor(), null);
  }

  static BHttpAddress address(String path)
  {
    BHttpAddress a = new BHttpAddress();
    a.setMode(BHttpMode.secure);
    a.setHostAddress("127.0.0.1");
    a.setPort(port);
    a.setPath(path);
    return a;
  }

  /** A subscribed proxy point polls the servlet through its device and shows the answer. */
  @Test
  public void proxyPointPollsTheStringServlet() throws Exception
  {
    // Subscribing starts the point's polling; the loop then waits up to 60 s for the default
    // answer before asserting.
    new Subscriber().subscribe(point);
    long end = System.currentTimeMillis() + 60000;
    while (!"42.5 degrees".equals(point.getOut().getValue()) && System.currentTimeMillis() < end) Thread.sleep(50);
    assertEquals("42.5 degrees", point.getOut().getValue());
    assertTrue(point.getStatus().isOk());
  }

  /** A standalone client POSTs through HttpURLConnection, the servlet keeps the body and answers the matching
   * conditional response, and the client's response chain has a second client (OkHttp) send. */
  @Test
  public void clientPostsAndItsResponseChainSendsAnotherClient() throws Exception
  {
    // The servlet answers pong only to request bodies containing ping. The chain on the first
    // client fires the second client when a response body contains pong.
    BConditionalResponse onPing = new BConditionalResponse();
    onPing.getConditions().add("body", bodyContains("ping"));
    onPing.getResponse().setData("pong");
    servlet.getResponseBody().add("onPing", onPing);
    // The two clients use different transports, so both the HttpURLConnection and the OkHttp paths
    // are exercised.
    BHttpClient second = client(BHttpRequestMethod.get, "httpClient:OkHttpTransport");
    BHttpClient first = client(BHttpRequestMethod.post, "httpClient:UrlConnectionHttpTransport");
    BResponseChain chain = new BResponseChain();
    chain.getConditions().add("body", bodyContains("pong"));
    first.add("chain", chain);
    station.add("second", second);
    station.add("first", first);
    // The chain target is the second client's handle ord, read after that client is added to the
    // station.
    chain.getTargets().add("t", second.getHandleOrd());
    ((BSlotSource)first.getRequestBody().getSource()).setData("ping 1");

    // sendSync returns the response body, and the servlet's out keeps the body it received.
    assertEquals("pong", first.sendSync());
    assertEquals("ping 1", servlet.getOut());
    assertTrue(chain.getTriggered());
    // The chained send completes apart from the first call, so the test polls up to 60 s for the
    // second client's output.
    for (long end = System.currentTimeMillis() + 60000; second.getOut().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertEquals("42.5 degrees", second.getOut());
  }

  /** A configured answer with text outside ASCII reaches the client whole, in UTF-8 as its Content-Length counts it. */
  @Test
  public void servletAnswersTextOutsideAscii() throws Exception
  {
    BConditionalResponse onTemp = new BConditionalResponse();
    onTemp.getConditions().add("body", bodyContains("temperature"));
    // The degree sign takes two bytes in UTF-8. "21.5 °C" is 7 chars but 8 bytes, so a length
    // counted in chars would cut off the last byte.
    onTemp.getResponse().setData("21.5 \u00b0C");
    servlet.getResponseBody().add("onTemp", onTemp);
    BHttpClient c = client(BHttpRequestMethod.post, "httpClient:UrlConnectionHttpTransport");
    station.add("temperature", c);
    ((BSlotSource)c.getRequestBody().getSource()).setData("temperature");
    assertEquals("21.5 \u00b0C", c.sendSync());
  }

  /** Each permitted request is audited in the request history; past the client's throttle limit a request is refused
   * without being sent, and the client's health shows the service error. */
  @Test
  public void requestsAreAuditedAndThrottled() throws Exception
  {
    BHttpClient c = client(BHttpRequestMethod.get, "httpClient:OkHttpTransport");
    station.add("throttled", c);
    // Starts at minus the records already audited for this path, so adding the count after the
    // sends gives only the new ones, here 1.
    int audited = -audited("/throttled");
    BRequestThrottle throttle = c.getHttpTuningPolicy().getRequestThrottle();
    // With a limit of one, the first send goes out and returns the default answer. The second is
    // refused and returns an empty string, yet still counts, giving 2; only the request actually
    // sent is audited.
    throttle.setMaxRequests(1);
    throttle.setEnabled(true);
    assertEquals("42.5 degrees", c.sendSync());
    assertEquals("", c.sendSync());
    assertEquals(2, throttle.getCurrentCount());
    assertTrue(c.getHealth().getStatus().isFault());
    assertTrue(c.getHealth().getFaultCause().contains("Exceeded client send limit"));
    assertEquals(1, audited + audited("/throttled"));
  }

  /** Reset puts a client's health back to its initial stale status after a response made it ok. */
  @Test
  public void healthResetIsStale() throws Exception
  {
    BHttpClient c = client(BHttpRequestMethod.get, "httpClient:OkHttpTransport");
    station.add("resetHealth", c);
    // A successful send makes health ok first, so the reset is seen to move it to stale rather
    // than starting there.
    assertEquals("42.5 degrees", c.sendSync());
    assertTrue(c.getHealth().getStatus().isOk());
    c.getHealth().reset();
    assertTrue(c.getHealth().getStatus().toString(), c.getHealth().getStatus().isStale());
    assertFalse(c.getHealth().getStatus().isFault());
  }

  /** The request history's records of the client at the slot path. */
  static int audited(String slotPath)
  {
    int audited = 0;
    try (HistoryDatabaseConnection conn = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getDbConnection(null))
    {
      // The request history is named by the station name and a fixed history name. Every record in
      // it is read as an audit record and matched on its target, such as /throttled.
      Cursor<BHistoryRecord> records = conn.scan(conn.getHistory(BHistoryId.make(station.getStationName(), "HttpClientRequestHistory")));
      while (records.next())
        if (((BAuditRecord)records.get()).getTarget().equals(slotPath)) ++audited;
    }
    return audited;
  }

  /** Past the software maintenance expiry the monitor faults the service and raises its alarm, and no request goes out. */
  @Test
  public void expiredMaintenanceFaultsTheServiceAndStopsRequests() throws Exception
  {
    BHttpClient c = client(BHttpRequestMethod.get, "httpClient:OkHttpTransport");
    station.add("afterExpiry", c);
    NLicenseManager lm = (NLicenseManager)LicenseManager.INSTANCE;
    // Moves the expiry one day into the past and runs the monitor's check directly instead of
    // waiting for it.
    lm.setMaintenanceExpirationForTest(Sys.getBajaVendor(), System.currentTimeMillis() - 86400000L);
    try
    {
      BSMAExpirationMonitor monitor = service.getSMAExpirationMonitor();
      monitor.doCheckMaintenanceExpiration();
      assertTrue(service.getStatus().isFault());
      assertTrue(monitor.getRemaining().getStatus().isFault());
      assertTrue(monitor.getRemaining().getStatus().isAlarm());
      // With the service faulted the send returns an empty string, and the client's health records
      // the fault.
      assertEquals("", c.sendSync());
      assertTrue(c.getHealth().getStatus().isFault());
    }
    finally
    {
      // Restores a year-ahead expiry and re-reads the license property, so the service leaves
      // fault for later tests; the final send shows requests go out again.
      lm.setMaintenanceExpirationForTest(Sys.getBajaVendor(), System.currentTimeMillis() + 365 * 86400000L);
      service.initLicenseProperty();
    }
    assertEquals("42.5 degrees", c.sendSync());
  }

  /** The WebSocket client opens the station's box WebSocket (wss, Basic login, same origin), sends a box frame and gets the box reply. */
  @Test
  public void websocketClientTalksToTheBoxWebSocket() throws Exception
  {
    BWebsocketClient ws = new BWebsocketClient();
    ws.setAddress(address("/boxws"));
    ws.setAuthenticator(BBasicHttpAuth.createBasicAuthenticator("client", "Client-Pass-1"));
    // The Origin header names the server's own HTTPS origin at the shared port.
    ws.getHeaders().add("Origin", BString.make("https://127.0.0.1:" + port));
    station.add("ws", ws);
    ((BSlotSource)ws.getRequestBody().getSource()).setData("{\"p\":\"box\",\"v\":\"2.3\",\"n\":0,\"m\":[{\"r\":0,\"t\":\"rt\",\"c\":\"sys\",\"k\":\"noSuchKey\",\"b\":{}}]}");
    ws.doSend(null);
    // Waits up to 60 s for a message, since doSend returns before any reply arrives.
    for (long end = System.currentTimeMillis() + 60000; ws.getLastReceivedMessage().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertFalse(ws.getLastConnected().isNull());
    assertTrue(ws.getLastReceivedMessage(), ws.getLastReceivedMessage().contains("\"p\":\"box\""));
  }

  /** A device logging in at the station's own web server with SCRAM-SHA-256 (the header login of the user's
   * password scheme) polls its point with the session token it gets; a wrong password gets no session. */
  @Test
  public void scramShaDeviceLogsInToTheStation() throws Exception
  {
    // A second device under the same network logs in as sam with SCRAM-SHA. Its point reaches the
    // default answer once the login yields a session.
    BHttpClientDevice scram = new BHttpClientDevice();
    scram.setAuthenticator(BNiagaraScramShaDigestAuth.createScramShaAuthenticator("sam", "Scram-Pass-1"));
    BStringPoint p = new BStringPoint();
    BHttpClientProxyExt ext = new BHttpClientProxyExt();
    ext.setAddress(address("/stringServlet"));
    p.setProxyExt(ext);
    scram.getPoints().add("reading", p);
    network.add("Scram", scram);
    new Subscriber().subscribe(p);
    for (long end = System.currentTimeMillis() + 60000; !"42.5 degrees".equals(p.getOut().getValue()) && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertEquals("42.5 degrees", p.getOut().getValue());
    assertTrue(((BNiagaraScramShaDigestAuth)scram.getAuthenticator().getConfig()).getHasSession());

    // A standalone client with a wrong password for sam gets the 401 error page as its body and
    // holds no session.
    BHttpClient wrong = client(BHttpRequestMethod.get, "httpClient:UrlConnectionHttpTransport");
    wrong.setAuthenticator(BNiagaraScramShaDigestAuth.createScramShaAuthenticator("sam", "Wrong-Pass-1"));
    station.add("wrongScram", wrong);
    String refused = wrong.sendSync();
    assertTrue(refused, refused.contains("HTTP ERROR 401") && !refused.contains("42.5"));
    assertFalse(((BNiagaraScramShaDigestAuth)wrong.getAuthenticator().getConfig()).getHasSession());
  }

  /**
   * Builds a client aimed at the string servlet with basic login as the user client and the given
   * transport type spec. writeOnStart is turned off; the throttle test's count of 2 after two
   * sendSync calls relies on no other sends.
   */
  static BHttpClient client(BHttpRequestMethod method, String transport)
  {
    BHttpClient c = new BHttpClient();
    c.setAddress(address("/stringServlet"));
    c.setMethod(method);
    c.setAuthenticator(BBasicHttpAuth.createBasicAuthenticator("client", "Client-Pass-1"));
    c.getTransport().setTransportType(BTypeSpec.make(transport));
    c.getHttpTuningPolicy().set("writeOnStart", BBoolean.FALSE);
    return c;
  }

  /**
   * A condition on a body containing the given text, used both for the servlet's conditional
   * responses and for the response chain.
   */
  static BBodyContains bodyContains(String text)
  {
    BBodyContains c = new BBodyContains();
    c.setContains(text);
    return c;
  }

  /**
   * Chosen in start and used by address() and the WebSocket Origin header.
   */
  static int port;
  /**
   * Created at class load and shared by all tests; start wires them into the station before it
   * starts.
   */
  static final BStation station = new BStation();
  static final BHttpClientService service = new BHttpClientService();
  static final BStringServlet servlet = new BStringServlet();
  static final BHttpClientNetwork network = new BHttpClientNetwork();
  static final BHttpClientDevice device = new BHttpClientDevice();
  static final BStringPoint point = new BStringPoint();
}
