package com.tridium.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.httpClient.servlet.BStringServlet;
import com.tridium.jetty.BJettyWebServer;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebService;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The box service of a station on a loopback port: BOX over HTTP and WebSocket, and BQL through
 * the query servlet.
 */
public class BBoxServiceTest
{
  /**
   * Set in static init, before any box class reads the deny list. It is read once, so it cannot
   * change per test.
   */
  static
  {
    // the deny list is read once; the codec tests deny this type
    System.setProperty("box.blackListedTypes", "baja:RelTime");
  }

  @BeforeClass
  public static void startStation()
    throws Exception
  {
    // Binds port 0 to get a free loopback port, then releases it so the web service can take it.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    // Box frames are refused without this licence. The licence test revokes it and grants it back.
    Sys.getLicenseManager().grantForTest("tridium", "box", Collections.emptyMap());
    System.setProperty("station.home", java.nio.file.Files.createTempDirectory("boxStation").toString());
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
    BWebService web = new BWebService();
    web.getHttpPort().setPublicServerPort(port);
    web.getHttpPort().setBindToLoopback(true);
    web.add("JettyWebServer", new BJettyWebServer());
    station.getServices().add("WebService", web);
    station.getServices().add("BoxService", new BBoxService());
    station.getServices().add("HistoryService", new BHistoryService());
    target = new BTarget();
    // Tests that change count set it back to 3, because the station and target are shared by every
    // test in the class.
    target.setInt(BTarget.count, 3, null);
    station.add("target", target);
    BStringServlet pages = new BStringServlet();
    pages.setRequireSecure(false);
    // With CSRF protection on, this page hands out the token that box query POSTs must carry.
    pages.setCsrfProtection(true);
    station.add("StringServlet", pages);
    station.start();
    cookie = login();
    // The server session id comes back in the reply body and is needed by every session call.
    sessionId = call(null, "ssession", "make", null).getString("b");
  }

  @AfterClass
  public static void stopStation()
  {
    station.stop();
    Sys.setStation(null);
  }

  @Test
  public void resolvesOrd()
    throws Exception
  {
    JSONObject b = call(sessionId, "ord", "resolve", new JSONObject("{'o':'station:|slot:/target','bo':'station:'}")).getJSONObject("b");
    assertTrue(b.getJSONObject("p").getBoolean("cr"));
    assertEquals("box:Target", b.getJSONObject("o").getString("t"));
    assertEquals("3", slot(b.getJSONObject("o"), "count").getString("v"));
  }

  @Test
  public void readsComponentSlots()
    throws Exception
  {
    String scid = spaceHandler();
    callHandler(scid, "loadSlots", new JSONObject("{'o':'slot:/target','d':1}"));
    // Load results arrive through the change poll. The first op of the last event for this handler
    // is taken.
    JSONArray evs = call(sessionId, "ssession", "pollchgs", new JSONObject().put("id", sessionId)).getJSONArray("b");
    JSONObject load = null;
    for (int i = 0; i < evs.length(); ++i)
      if (evs.getJSONObject(i).getString("scid").equals(scid)) load = evs.getJSONObject(i).getJSONObject("evs").getJSONArray("ops").getJSONObject(0);
    assertEquals("l", load.getString("c"));
    assertEquals(String.valueOf(target.getHandle()), load.getString("h"));
    assertEquals("Count", slot(load.getJSONObject("v"), "count").getString("dn"));
  }

  @Test
  public void setsProperty()
    throws Exception
  {
    String scid = spaceHandler();
    JSONObject op = new JSONObject().put("nm", "op").put("c", "s").put("h", String.valueOf(target.getHandle())).put("n", "count")
      .put("v", new JSONObject("{'nm':'p','t':'baja:Integer','v':'7'}"));
    JSONArray r = callHandler(scid, "syncTo", new JSONObject().put("nm", "b").put("ops", new JSONArray().put(op))).getJSONArray("b");
    assertEquals("s", r.getJSONObject(0).getString("id"));
    assertEquals(7, target.getInt(BTarget.count));
    // Restores the shared count for the other tests.
    target.setInt(BTarget.count, 3, null);
  }

  @Test
  public void invokesAction()
    throws Exception
  {
    String scid = spaceHandler();
    JSONObject arg = new JSONObject().put("h", String.valueOf(target.getHandle())).put("a", "add")
      .put("b", new JSONObject("{'nm':'p','t':'baja:Integer','v':'5'}"));
    JSONObject r = callHandler(scid, "invokeAction", arg).getJSONObject("b");
    // 3 plus the action argument 5 gives 8.
    assertEquals("8", r.getString("v"));
    target.setInt(BTarget.count, 3, null);
  }

  @Test
  public void navNodeSessionsListFilesAndHistoriesAndTellTheirChanges()
    throws Exception
  {
    BFileSystem.INSTANCE.makeFile(new FilePath("^nav/a.txt"));
    try (HistoryDatabaseConnection c = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getDbConnection(null))
    {
      c.createHistory(new BHistoryConfig(BHistoryId.make("dev", "h1"), BTypeSpec.make("history:NumericTrendRecord")));
    }
    // Opens two nav-node handlers with fixed ids: "files", rooted at the file space, and
    // "histories", rooted at the history space.
    for (String[] h : new String[][] { { "files", "file:^" }, { "histories", "history:" } })
      call(sessionId, "ssession", "makessc", new JSONObject().put("id", sessionId).put("scid", h[0])
        .put("scts", BNavNodeSessionHandler.TYPE.toString()).put("scarg", h[1]));
    assertEquals("a.txt", callHandler("files", "navChildren", "file:^nav").getJSONArray("b").getJSONObject(0).getString("navName"));
    assertEquals("dev", callHandler("histories", "navChildren", "history:").getJSONArray("b").getJSONObject(0).getString("navName"));
    assertEquals("h1", callHandler("histories", "navChildren", "history:/dev").getJSONArray("b").getJSONObject(0).getString("navName"));

    // A directory made after the files handler is open must come back from the poll as an "added"
    // event.
    BFileSystem.INSTANCE.makeDir(new FilePath("^nav/sub"));
    JSONArray evs = call(sessionId, "ssession", "pollchgs", new JSONObject().put("id", sessionId)).getJSONArray("b");
    JSONObject added = null;
    for (int i = 0; i < evs.length(); ++i)
      if (evs.getJSONObject(i).getString("scid").equals("files")) added = evs.getJSONObject(i).getJSONArray("evs").getJSONObject(0);
    assertEquals("added", added.getString("id"));
    assertEquals("sub", added.getJSONObject("newNode").getString("navName"));
  }

  @Test
  public void queriesBql()
    throws Exception
  {
    // The escaped BQL ord goes into the path. The reply has one JSON line per row, and only target
    // has count 3.
    String ord = SlotPath.escape("station:|slot:/|bql:select * from baja:Component where count = 3");
    String[] lines = http("GET", "/boxquery/data/" + ord, null).split("\n");
    assertEquals(1, lines.length);
    assertEquals("3", slot(new JSONObject(lines[0]), "count").getString("v"));
  }

  @Test
  public void queryPostsTakeTheCsrfTokenThePagesGet()
    throws Exception
  {
    HttpURLConnection c = open("GET", "/stringServlet", cookie);
    // Asking with "true" makes the page return a token in the response header of the same name.
    c.setRequestProperty("x-niagara-csrfToken", "true");
    assertEquals(200, c.getResponseCode());
    String token = c.getHeaderField("x-niagara-csrfToken");
    String ord = SlotPath.escape("station:|slot:/target");
    assertEquals(200, post("/boxquery/source/" + ord + "?subscribe=true", token));
    assertEquals(200, post("/boxquery/lastTime/" + ord, token));
    // A POST with no token, or with an altered token, is refused with 400. The header name's case
    // does not matter in HTTP.
    assertEquals(400, post("/boxquery/lastTime/" + ord, null));
    assertEquals(400, post("/boxquery/source/" + ord, token + "x"));
  }

  private static int post(String path, String csrfToken)
    throws IOException
  {
    HttpURLConnection c = open("POST", path, cookie);
    if (csrfToken != null) c.setRequestProperty("x-niagara-csrftoken", csrfToken);
    return c.getResponseCode();
  }

  @Test
  public void unitChannelGivesTheUnitDatabase()
    throws Exception
  {
    JSONObject b = call(sessionId, "unit", "getUnitDatabase", null).getJSONObject("b");
    String units = "", pairs = "";
    for (Object q : b.getJSONArray("db"))
      for (Object u : ((JSONObject)q).getJSONArray("u"))
        units += ((JSONObject)q).getString("n") + ":" + ((JSONObject)u).getString("n") + ",";
    for (Object c : b.getJSONArray("cdb"))
      pairs += ((JSONObject)c).getString("english") + ">" + ((JSONObject)c).getString("metric") + ",";
    assertTrue(units, units.contains("temperature:celsius,temperature:fahrenheit,"));
    assertTrue(pairs, pairs.contains("fahrenheit>celsius,"));
  }

  @Test
  public void boxOverWebSocket()
    throws Exception
  {
    WebSocketClient client = new WebSocketClient();
    client.start();
    try
    {
      BlockingQueue<String> got = new ArrayBlockingQueue<>(4);
      ClientUpgradeRequest req = new ClientUpgradeRequest();
      req.setHeader("Cookie", cookie);
      // The Origin is the station's own address on this port.
      req.setHeader("Origin", "http://127.0.0.1:" + port);
      Session ws = client.connect(new WebSocketAdapter()
      {
        @Override public void onWebSocketBinary(byte[] b, int offset, int len) { got.add(new String(b, offset, len, StandardCharsets.UTF_8)); }
      }, new URI("ws://127.0.0.1:" + port + "/boxws"), req).get(60, TimeUnit.SECONDS);
      ws.getRemote().sendString(frame(sessionId, "ord", "resolve", new JSONObject("{'o':'station:|slot:/target','bo':'station:'}")));
      // poll returns null after 60 s, and building a JSONObject from null then fails the test.
      JSONObject m = new JSONObject(got.poll(60, TimeUnit.SECONDS)).getJSONArray("m").getJSONObject(0);
      assertEquals("rp", m.getString("t"));
      assertEquals("box:Target", m.getJSONObject("b").getJSONObject("o").getString("t"));
    }
    finally
    {
      client.stop();
    }
  }

  @Test
  public void refusesFramesWithoutSessionOrLicence()
    throws Exception
  {
    JSONObject resolve = new JSONObject("{'o':'station:|slot:/target','bo':'station:'}");
    // A frame with no session id is answered with a BoxError.
    assertEquals("BoxError", reply(frame(null, "ord", "resolve", resolve)).getString("et"));
    // All licences are revoked. The finally block grants the box licence again because the station
    // is shared.
    Sys.getLicenseManager().revokeAllForTest();
    try
    {
      JSONObject m = reply(frame(sessionId, "ord", "resolve", resolve));
      assertEquals("BoxNonOperationalError", m.getString("et"));
      // cf is expected true on the non-operational error.
      assertTrue(m.getBoolean("cf"));
    }
    finally
    {
      Sys.getLicenseManager().grantForTest("tridium", "box", Collections.emptyMap());
    }
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  /** A station component with a property and an action that adds to it. */
  @NiagaraType
  public static class BTarget
    extends BComponent
  {
    public static final Property count = newProperty(0, 0, null);
    public static final Action add = newAction(0, BInteger.make(1), null);

    public BInteger doAdd(BInteger n)
    {
      setInt(count, getInt(count) + n.getInt(), null);
      return BInteger.make(getInt(count));
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTarget.class);
  }

  /** Makes a component space handler of the station in the server session. */
  private static String spaceHandler()
    throws Exception
  {
    // A new handler id for each call, so handlers from different tests do not collide.
    String scid = "cs" + ++handlers;
    call(sessionId, "ssession", "makessc", new JSONObject().put("id", sessionId).put("scid", scid)
      .put("scts", BComponentSpaceSessionHandler.TYPE.toString()).put("scarg", "station:"));
    return scid;
  }

  private static JSONObject callHandler(String scid, String key, Object arg)
    throws Exception
  {
    return call(sessionId, "ssession", "callssc", new JSONObject().put("id", sessionId).put("scid", scid).put("sck", key).put("scarg", arg));
  }

  /** The one message of the reply to a frame of one request; fails on an error reply. */
  static JSONObject call(String session, String channel, String key, Object body)
    throws Exception
  {
    JSONObject m = reply(frame(session, channel, key, body));
    assertEquals(m.toString(), "rp", m.getString("t"));
    return m;
  }

  static JSONObject reply(String frame)
    throws Exception
  {
    return new JSONObject(http("POST", "/box", frame)).getJSONArray("m").getJSONObject(0);
  }

  static String frame(String session, String channel, String key, Object body)
  {
    // Request id 1 of type "rt". A successful answer carries type "rp".
    JSONObject msg = new JSONObject().put("r", 1).put("t", "rt").put("c", channel).put("k", key).put("b", body == null ? JSONObject.NULL : body);
    JSONObject f = new JSONObject().put("p", "box").put("v", "2.3").put("m", new JSONArray().put(msg));
    // The session id goes on the frame only when one is given.
    return (session == null ? f : f.put("id", session)).toString();
  }

  /** The child property of a BSON value. */
  static JSONObject slot(JSONObject value, String name)
  {
    // Child slots are in the "k" array and are matched by their "n" name.
    JSONArray k = value.getJSONArray("k");
    for (int i = 0; i < k.length(); ++i)
      if (name.equals(k.getJSONObject(i).optString("n"))) return k.getJSONObject(i);
    throw new AssertionError("no " + name + " in " + value);
  }

  private static String login()
    throws IOException
  {
    // Form login. Redirects are not followed, so the Set-Cookie of this very response can be read.
    HttpURLConnection c = open("POST", "/j_security_check", null);
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) { out.write("j_username=alice&j_password=Secret-123".getBytes(StandardCharsets.UTF_8)); }
    c.getResponseCode();
    List<String> set = c.getHeaderFields().get("Set-Cookie");
    // Keeps only the name=value part of the session cookie.
    for (String s : set) if (s.startsWith("JSESSIONID=")) return s.split(";")[0];
    throw new AssertionError("not logged in");
  }

  static String http(String method, String path, String body)
    throws IOException
  {
    HttpURLConnection c = open(method, path, cookie);
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    // Any status but 200 fails the test before the body is read.
    assertEquals(200, c.getResponseCode());
    try (InputStream in = c.getInputStream())
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
  }

  private static HttpURLConnection open(String method, String path, String cookie)
    throws IOException
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
    // Redirects are left unfollowed, so a refused request shows its own status code.
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    if (cookie != null) c.setRequestProperty("Cookie", cookie);
    return c;
  }

  private static BStation station;
  private static BTarget target;
  private static int port;
  private static int handlers;
  private static String cookie;
  private static String sessionId;
}
