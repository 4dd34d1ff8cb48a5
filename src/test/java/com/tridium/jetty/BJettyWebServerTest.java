/*
 * One station serves the whole class, started once for all tests. It has a digest scheme, a super
 * user, an HTTP web service bound to loopback on a free port with host header validation on, and a
 * Jetty server with a request header size limit. The station home gets a public folder with a logo
 * and a stylesheet, which the web service links as ord slots. The station also holds an RPC target
 * and a greeting servlet. Tests talk to the server through send(), which keeps a cookie map across
 * calls the way a browser would. clearCookies empties that map before each test and restart()
 * empties it after restarting the server. Tests that change web or server settings put them back
 * in finally blocks.
 */
package com.tridium.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BDigestAuthenticationScheme;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebServer;
import javax.baja.web.BWebService;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.baja.web.http.BGenericHttpHeaderProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The station's web service on a loopback port: login, headers, access limits and the servlets.
 */
public class BJettyWebServerTest
{
  @BeforeClass
  public static void startStation()
    throws Exception
  {
    // Port 0 lets the OS choose a free loopback port; the socket is closed so the web service can
    // bind it.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    java.nio.file.Path home = java.nio.file.Files.createTempDirectory("jettyStation");
    System.setProperty("station.home", home.toString());
    // The public files are written before the station starts, so the ord slots added below resolve
    // to them.
    java.nio.file.Files.createDirectories(home.resolve("public"));
    java.nio.file.Files.write(home.resolve("public/logo.png"), new byte[] { (byte)0x89, 'P', 'N', 'G' });
    java.nio.file.Files.write(home.resolve("public/login.css"), "body { color: #123456; }".getBytes(StandardCharsets.UTF_8));
    station = new BStation();
    new BComponentSpace("station", station);
    Sys.setStation(station);

    BUserService users = new BUserService();
    BUser alice = new BUser();
    alice.setPermissions(BPermissionsMap.SUPER_USER);
    alice.add("authenticator", new BPasswordAuthenticator(BPassword.make("Secret-123")));
    users.add("alice", alice);
    BAuthenticationService authn = new BAuthenticationService();
    authn.add("DigestScheme", new BDigestAuthenticationScheme());
    station.getServices().add("UserService", users);
    station.getServices().add("AuthenticationService", authn);

    web = new BWebService();
    // Plain HTTP on the chosen port, loopback only, which is what send() and raw() use.
    web.getHttpPort().setPublicServerPort(port);
    web.getHttpPort().setBindToLoopback(true);
    // With host header validation on, a Host other than this address and port gets 400, as
    // hostHeaderValidated checks.
    web.getHostHeaderValidationSettings().setValidateHostHeader(true);
    server = new BJettyWebServer();
    // A 2048-byte request header limit, so a 3000-character header is refused with 431.
    server.getHttpConnectorSettings().setRequestHeaderSize(2048);
    web.add("JettyWebServer", server);
    // These ord slots under the web service are what the login page serves at /login/logo and
    // /login/loginCss.
    web.add("logo", javax.baja.naming.BOrd.make("file:^^public/logo.png"));
    web.add("loginCss", javax.baja.naming.BOrd.make("file:^^public/login.css"));
    station.getServices().add("WebService", web);
    station.add("target", new BRpcTarget());
    BHelloServlet hello = new BHelloServlet();
    hello.setServletName("hello");
    station.add("hello", hello);
    station.start();
  }

  @AfterClass
  public static void stopStation()
  {
    station.stop();
    Sys.setStation(null);
    System.clearProperty("station.home");
  }

  @Before
  public void clearCookies()
  {
    // Each test starts without the session or user id cookies another test left behind.
    cookies.clear();
  }

  @Test
  public void serverStartsWithConnectorSettings()
    throws Exception
  {
    assertEquals(BWebServer.ServerState.started.name(), server.getServerState());
    // /robots.txt is served without login and disallows every path.
    Response r = send("GET", "/robots.txt", null);
    assertEquals(200, r.code);
    assertTrue(r.body.contains("Disallow: /"));
    assertEquals(431, send("GET", "/robots.txt", null, "X-Big", repeat('a', 3000)).code);
  }

  /** The login page links its stylesheet and serves it and the logo from the protected station home's public folder. */
  @Test
  public void loginPageServesLogoAndStylesheet()
    throws Exception
  {
    // The login page links the stylesheet by its slot name under /login, and the file's content
    // comes back unchanged.
    assertTrue(send("GET", "/login", null).body.contains("<link rel='stylesheet' href='/login/loginCss'/>"));
    assertEquals("body { color: #123456; }", send("GET", "/login/loginCss", null).body);
    assertEquals(200, send("GET", "/login/logo", null).code);
  }

  /** The unauthenticated cache's spy page clears the cache only through its link, which carries the CSRF token. */
  @Test
  public void unauthenticatedCacheClearsOnlyThroughItsLink()
  {
    SpyDir cache = (SpyDir)((SpyDir)Spy.ROOT.find("webFileCache")).find("unauthenticatedCache");
    // The bare clearCache name finds nothing; only the name passed through SpyWriter.addCsrfToken,
    // which the link uses, is found.
    assertNull(cache.find("clearCache"));
    assertNotNull(cache.find(SpyWriter.addCsrfToken("clearCache")));
  }

  @Test
  public void preloginKeepsUserName()
    throws Exception
  {
    assertTrue(send("GET", "/prelogin", null).body.contains("name='j_username'"));
    // Posting only a user name redirects to /login and stores the name in the niagara_userid
    // cookie, which the login form then prefills.
    Response r = send("POST", "/prelogin", "j_username=alice");
    assertEquals(302, r.code);
    assertTrue(r.location.endsWith("/login"));
    assertEquals("alice", cookies.get("niagara_userid"));
    assertTrue(send("GET", "/login", null).body.contains("value='alice'"));
  }

  @Test
  public void loginKeepsSessionCookie()
    throws Exception
  {
    // An unauthenticated call redirects to login, and after login the redirect returns to the path
    // first asked for.
    assertEquals(302, send("GET", "/rpc/add/x", null).code);
    Response r = login("Secret-123");
    assertEquals(302, r.code);
    assertTrue(r.location.endsWith("/rpc/add/x"));
    assertNotNull(cookies.get("JSESSIONID"));
    // %7C is the encoded | in the ord station:|slot:/target.
    assertEquals(200, send("POST", "/rpc/add/station:%7Cslot:/target", "[1,2]").code);
  }

  @Test
  public void wrongPasswordRefused()
    throws Exception
  {
    // The password differs only in case and is refused. The failure cause comes back in a cookie,
    // and later calls still redirect to login.
    Response r = login("secret-123");
    assertTrue(r.location.endsWith("/login?auth=fail"));
    assertEquals("INVALID_CREDENTIALS", cookies.get("niagara_failure_cause"));
    assertTrue(send("POST", "/rpc/add/station:%7Cslot:/target", "[1,2]").location.contains("/login"));
  }

  @Test
  public void forcedResetChangesOnlyTheUserLoggedIn()
    throws Exception
  {
    BPasswordAuthenticator bobAuth = new BPasswordAuthenticator(BPassword.make("Secret-456"));
    bobAuth.getPasswordConfig().setForceResetAtNextLogin(true);
    BUser bob = new BUser();
    bob.add("authenticator", bobAuth);
    BUserService.getService().add("bob", bob);
    BPasswordAuthenticator aliceAuth = (BPasswordAuthenticator)BUserService.getService().getUser("alice").getAuthenticator();
    // Password posts are allowed over plain HTTP for this test; the finally block requires HTTPS
    // again.
    web.setRequireHttpsForPasswords(false);
    try
    {
      // bob must reset at next login, so his correct password sends him back to /login with a
      // session cookie.
      assertTrue(send("POST", "/j_security_check", "j_username=bob&j_password=Secret-456").location.endsWith("/login"));
      // The new password travels Base64-encoded in the resetToken field.
      String token = java.util.Base64.getEncoder().encodeToString("Taken-789".getBytes(StandardCharsets.UTF_8));
      // The next post carries bob's session cookie. Although it names alice with a wrong password,
      // the assertions show the new password lands on bob and alice's stays the same.
      send("POST", "/j_security_check", "j_username=alice&j_password=x&resetToken=" + token);
      assertTrue(aliceAuth.validate("Secret-123"));
      assertFalse(aliceAuth.validate("Taken-789"));
      assertTrue(bobAuth.validate("Taken-789"));
    }
    finally
    {
      // Restores alice's password, the HTTPS rule and the user list for the tests that follow.
      aliceAuth.setPassword(BPassword.make("Secret-123"));
      web.setRequireHttpsForPasswords(true);
      BUserService.getService().remove("bob");
    }
  }

  @Test
  public void logoutEndsSession()
    throws Exception
  {
    login("Secret-123");
    // Logout redirects to login, and the session cookies left afterwards no longer admit the RPC
    // call.
    assertTrue(send("GET", "/logout", null).location.endsWith("/login"));
    assertEquals(302, send("POST", "/rpc/add/station:%7Cslot:/target", "[1,2]").code);
  }

  @Test
  public void rpcServletCallsMethod()
    throws Exception
  {
    login("Secret-123");
    // The JSON array supplies the two ints and the server supplies the Context; 40+2 comes back as
    // a value field of 42.
    Response r = send("POST", "/rpc/add/station:%7Cslot:/target", "[40,2]");
    assertEquals(200, r.code);
    assertEquals("{\"value\":42}", r.body);
  }

  @Test
  public void viewAllOrdServletListsViews()
    throws Exception
  {
    login("Secret-123");
    // Asking for JSON returns the ord and its view list; the digest scheme's list has a MultiSheet
    // view and an entry marked default.
    Response r = send("GET", "/views/station:%7Cslot:/Services/AuthenticationService/DigestScheme", null, "Accept", "application/json");
    assertEquals(200, r.code);
    assertTrue(r.body.startsWith("{\"ord\":\"station:|slot:/Services/AuthenticationService/DigestScheme\",\"list\":[{"));
    assertTrue(r.body.contains("\"typeName\":\"MultiSheet\""));
    assertTrue(r.body.contains("\"def\":true"));
  }

  @Test
  public void webServletComponentServed()
    throws Exception
  {
    // The servlet is reached at its servlet name. Without login it redirects; logged in, it sees
    // path info /there after /hello.
    assertTrue(send("GET", "/hello", null).location.endsWith("/login"));
    login("Secret-123");
    Response r = send("GET", "/hello/there", null);
    assertEquals(200, r.code);
    assertEquals("hello alice /there", r.body);
  }

  @Test
  public void errorPageIsEncoded()
    throws Exception
  {
    login("Secret-123");
    // %25%22 decodes to a percent sign and a double quote, which gives 400. The page echoes the
    // quote as &#34;, so it never appears raw.
    Response r = send("POST", "/rpc/add/%25%22zz", "[]");
    assertEquals(400, r.code);
    assertTrue(r.body.contains("<h2>HTTP ERROR 400</h2>"));
    assertTrue(r.body.contains("Problem accessing /rpc/add/%25%22zz"));
    assertTrue(r.body.contains("&#34;z"));
    assertFalse(r.body.contains("\"z"));
  }

  @Test
  public void securityHeadersApplied()
    throws Exception
  {
    // A generic provider adds one header to every response. The built-in security headers are
    // checked on the same login page, and the provider is removed afterwards.
    BGenericHttpHeaderProvider generic = new BGenericHttpHeaderProvider();
    generic.setHeaderName("X-Test");
    generic.setHeaderValue("on");
    web.getHttpHeaderProviders().add("test", generic);
    try
    {
      Response r = send("GET", "/login", null);
      assertTrue(r.header("Content-Security-Policy").contains("connect-src 'self' workbench ws://127.0.0.1:" + port));
      assertEquals("nosniff", r.header("X-Content-Type-Options"));
      assertEquals("1; mode=block", r.header("X-XSS-Protection"));
      assertEquals("same-origin", r.header("Cross-Origin-Opener-Policy"));
      assertEquals("on", r.header("X-Test"));
    }
    finally
    {
      web.getHttpHeaderProviders().remove("test");
    }
  }

  @Test
  public void hostHeaderValidated()
    throws Exception
  {
    // Raw sockets send exact Host headers, which HttpURLConnection would otherwise set itself. A
    // wrong host or a wrong port both get 400.
    assertTrue(raw("GET /robots.txt HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\nConnection: close\r\n\r\n").startsWith("HTTP/1.1 200"));
    assertTrue(raw("GET /robots.txt HTTP/1.1\r\nHost: evil.example:" + port + "\r\nConnection: close\r\n\r\n").startsWith("HTTP/1.1 400"));
    assertTrue(raw("GET /robots.txt HTTP/1.1\r\nHost: 127.0.0.1:1\r\nConnection: close\r\n\r\n").startsWith("HTTP/1.1 400"));
  }

  @Test
  public void ipAccessEnforced()
    throws Exception
  {
    // The server is restarted after each change before checking. Loopback is first blocked by
    // list, then only another address is allowed with loopback and local adapters off, and then
    // loopback is allowed again.
    BJettyInetAccessHandler access = server.getInetAccessHandler();
    access.setEnabled(true);
    access.setBlockedList("127.0.0.1");
    try
    {
      restart();
      assertEquals(403, send("GET", "/robots.txt", null).code);
      access.setBlockedList("");
      access.setAllowedList("192.0.2.1");
      access.setAllowLoopback(false);
      access.setAllowLocalAdapters(false);
      restart();
      assertEquals(403, send("GET", "/robots.txt", null).code);
      access.setAllowLoopback(true);
      restart();
      assertEquals(200, send("GET", "/robots.txt", null).code);
    }
    finally
    {
      access.setEnabled(false);
      access.setAllowedList("");
      restart();
    }
  }

  @Test
  public void requestSizeLimited()
    throws Exception
  {
    // A 64-byte request limit lets [1,1] through but refuses a body of over 100 bytes with 413.
    server.getSizeLimitHandler().setEnabled(true);
    server.getSizeLimitHandler().setRequestLimit(64);
    try
    {
      restart();
      // Login comes after restart, since restart() clears the cookies.
      login("Secret-123");
      assertEquals(413, send("POST", "/rpc/add/station:%7Cslot:/target", "[1," + repeat('0', 100) + "1]").code);
      assertEquals(200, send("POST", "/rpc/add/station:%7Cslot:/target", "[1,1]").code);
    }
    finally
    {
      server.getSizeLimitHandler().setEnabled(false);
      restart();
    }
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  /** A station component with an RPC that the web may call. */
  @NiagaraType
  public static class BRpcTarget
    extends BComponent
  {
    /**
     * Callable over the web transport with read permission. It returns -1 when the context has no
     * user, so a result of 42 also shows the call ran as a logged-in user.
     */
    @NiagaraRpc(permissions = "r", transports = @Transport(type = TransportType.web))
    public int add(int a, int b, Context cx)
    {
      return cx.getUser() == null ? -1 : a + b;
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRpcTarget.class);
  }

  /** A station servlet that greets its user. */
  @NiagaraType
  public static class BHelloServlet
    extends BWebServlet
  {
    @Override
    public void doGet(WebOp op)
      throws Exception
    {
      op.getResponse().setContentType("text/plain");
      // Writes the user name and the path info, giving "hello alice /there" for /hello/there.
      op.getResponse().getWriter().print("hello " + op.getUser().getUsername() + " " + op.getRequest().getPathInfo());
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHelloServlet.class);
  }

  private static void restart()
    throws Exception
  {
    // Cookies are cleared with the restart, so the next request starts without any session.
    server.doRestart(null);
    cookies.clear();
  }

  private static Response login(String password)
    throws IOException
  {
    return send("POST", "/j_security_check", "j_username=alice&j_password=" + password);
  }

  /**
   * Sends one request without following redirects, so tests can read a 302 and its Location. Extra
   * headers come as name-value pairs in the varargs.
   */
  private static Response send(String method, String path, String body, String... headers)
    throws IOException
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    StringBuilder cookie = new StringBuilder();
    // Every kept cookie goes into one Cookie header.
    for (Map.Entry<String, String> e : cookies.entrySet()) cookie.append(e.getKey()).append('=').append(e.getValue()).append("; ");
    if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie.toString());
    for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
    if (body != null)
    {
      c.setDoOutput(true);
      // A body starting with [ is an RPC JSON array; any other body is sent as a form post.
      c.setRequestProperty("Content-Type", body.startsWith("[") ? "application/json" : "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    Response r = new Response();
    r.code = c.getResponseCode();
    r.location = c.getHeaderField("Location");
    r.headers = c.getHeaderFields();
    List<String> set = c.getHeaderFields().get("Set-Cookie");
    if (set != null)
      for (String s : set)
      {
        // Keeps only the name=value part before the first ;. A cookie set with Max-Age=0 or an
        // epoch expiry is removed, as a browser would delete it.
        String nv = s.split(";")[0];
        int eq = nv.indexOf('=');
        if (s.contains("Max-Age=0") || s.contains("Expires=Thu, 01-Jan-1970")) cookies.remove(nv.substring(0, eq));
        else cookies.put(nv.substring(0, eq), nv.substring(eq + 1));
      }
    // getInputStream throws for codes of 400 and up, so error bodies are read from the error
    // stream, which may be null.
    InputStream in = r.code < 400 ? c.getInputStream() : c.getErrorStream();
    r.body = in == null ? "" : read(in);
    return r;
  }

  private static String raw(String request)
    throws IOException
  {
    // Writes the request bytes exactly as given and reads until the server closes; the requests
    // ask for Connection: close so that read ends.
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port))
    {
      s.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
      return read(s.getInputStream());
    }
  }

  private static String read(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // Reads until end of stream and decodes the whole response as UTF-8.
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    in.close();
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private static String repeat(char c, int n)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; ++i) sb.append(c);
    return sb.toString();
  }

  private static final class Response
  {
    int code;
    String location;
    String body;
    Map<String, List<String>> headers;

    String header(String name)
    {
      List<String> v = headers.get(name);
      return v == null ? null : v.get(0);
    }
  }

  /**
   * Name to value of each cookie kept across send calls, a one-host cookie jar.
   */
  private static final Map<String, String> cookies = new HashMap<>();
  private static BStation station;
  private static BWebService web;
  private static BJettyWebServer server;
  private static int port;
}
