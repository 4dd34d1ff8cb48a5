/*
 * Starts one station for the whole class with a super-user account, a digest authentication
 * scheme, a loopback-only web server on a free port, the na servlet and the analytics RPC, then
 * logs in once. Later requests reuse that session. Tests post batches of JSON requests to /na
 * through na, call the RPC and the box table servlet through send, and parse answers with Aon.
 * send rewrites the static cookie from each Set-Cookie header, so a test that opens another
 * session must put the first cookie back. One test drives an ApiMessage on its own thread to reach
 * its expiry path.
 */
package com.norderio.analytics.ws;

import static org.junit.Assert.*;

import com.norderio.analytics.AnalyticStation;
import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aon;
import com.norderio.analytics.util.BAnalyticsRpc;
import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.jetty.BJettyWebServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;
import javax.baja.web.BWebService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The /na servlet, the analytics RPC and the query servlet over HTTP, as user "alice". */
public class NaServletTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // Binding port 0 lets the system pick a free loopback port. The socket closes at the end of
    // the try, so the web server can bind the same number.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    // The callback adds the test user, the authentication service, the web service and the two
    // servlet components. The slot names na and rpc are the path segments the tests post to.
    st = AnalyticStation.start(s -> {
      BUser alice = new BUser();
      alice.setPermissions(BPermissionsMap.SUPER_USER);
      alice.add("authenticator", new BPasswordAuthenticator(BPassword.make("Secret-123")));
      s.getServices().get("UserService").asComponent().add("alice", alice);
      BAuthenticationService authn = new BAuthenticationService();
      authn.add("DigestScheme", new BDigestAuthenticationScheme());
      s.getServices().add("AuthenticationService", authn);
      BWebService web = new BWebService();
      // The public port must equal the port picked above, because send builds every URL from that
      // field.
      web.getHttpPort().setPublicServerPort(port);
      web.getHttpPort().setBindToLoopback(true);
      web.add("JettyWebServer", new BJettyWebServer());
      s.getServices().add("WebService", web);
      s.add("na", new BNaServlet());
      s.add("rpc", new BAnalyticsRpc());
    });
    // Form login answers with a JSESSIONID cookie, which send stores. Every later request carries
    // it, so all tests share this session unless they replace cookie.
    send("POST", "/j_security_check", "j_username=alice&j_password=Secret-123", "application/x-www-form-urlencoded");
  }

  @AfterClass
  public static void stop() { AnalyticStation.stop(st); }

  /** One batch of requests, each answered in order. */
  @Test
  public void naAnswersRequestsAsJson() throws Exception
  {
    // This offnormal alarm from the power point is routed before the batch, so the UpdateAlarms
    // request can acknowledge it by its encoded uuid.
    BAlarmRecord alarm = new BAlarmRecord(BUuid.make());
    alarm.setSource(BOrdList.make(BOrd.make("station:|slot:/power")));
    alarm.setAlarmClass("analytics");
    alarm.setSourceState(BSourceState.offnormal);
    ((BAlarmService)Sys.getService(BAlarmService.TYPE)).routeAlarm(alarm);

    // This is the shared node and data fragment spliced into each value request below.
    String node = "\"node\":\"station:|slot:/power\", \"data\":\"hs:power\"";
    // All eleven requests go in one body. Responses come back in the same order, so res index i
    // answers request i.
    Alist res = na("{\"message\":\"GetNode\", \"node\":\"station:|slot:/power\"}",
      "{\"message\":\"GetChildNodes\", \"node\":\"station:|slot:/\"}",
      "{\"message\":\"GetValue\", " + node + "}",
      "{\"message\":\"GetRollup\", " + node + ", \"timeRange\":\"yesterday\", \"rollup\":\"max\"}",
      "{\"message\":\"GetTrend\", " + node + ", \"timeRange\":\"yesterday\", \"interval\":\"sixHours\", \"rollup\":\"max\"}",
      "{\"message\":\"GetBaselineTrend\", " + node + ", \"timeRange\":\"yesterday\", \"baselineTimeRange\":\"oneWeekPrior\", \"interval\":\"day\"}",
      "{\"message\":\"Subscribe\", \"name\":\"s\", \"values\":[{\"message\":\"GetRollup\", " + node + ", \"timeRange\":\"yesterday\", \"rollup\":\"min\"}]}",
      "{\"message\":\"PollSubscription\", \"name\":\"s\"}",
      "{\"message\":\"Invoke\", \"node\":\"station:|slot:/Services/AnalyticService\", \"action\":\"getStartEndTimes\", \"parameter\":\"today\"}",
      "{\"message\":\"Query\", \"query\":\"bql:select name, analytics:BqlLib.tagValue('n:history') from control:NumericPoint where analytics:BqlLib.hasTag('hs:power')\"}",
      "{\"message\":\"UpdateAlarms\", \"alarms\":[{\"uuid\":\"" + alarm.getUuid().encodeToString() + "\", \"acknowledge\":true}]}");
    assertEquals(11, res.size());
    assertEquals("power", res.getMap(0).getString("name"));
    assertEquals("slot:/power", res.getMap(1).getList("nodes").getMap(1).getString("node"));
    // The point's current value is 0, while its history for yesterday holds the hour of the day,
    // as the rollups below show.
    assertEquals("0.0", res.getMap(2).getString("value"));
    // The max rollup of hours 0 to 23 is 23.
    assertEquals("23.0", res.getMap(3).getString("value"));
    assertEquals("power-power", res.getMap(3).getString("seriesName"));
    assertEquals("kilowatt", res.getMap(3).getMap("unit").getString("name"));
    // Six-hour intervals split the day into hours 0-5, 6-11, 12-17 and 18-23, whose maxes are 5,
    // 11, 17 and 23. column takes cell 1 of each row.
    assertEquals("[\"5.0\",\"11.0\",\"17.0\",\"23.0\"]", column(res.getMap(4).getList("rows"), 1));
    // A day interval over yesterday gives one row, and its 11.5 is the mean of hours 0 to 23 (276
    // / 24).
    assertEquals("[\"11.5\"]", column(res.getMap(5).getList("rows"), 1));
    // The subscribed min rollup of yesterday is hour 0.
    assertEquals("0.0", res.getMap(6).getList("values").getMap(0).getString("value"));
    assertNull(res.getMap(7).get("error"));
    assertEquals("analytics:AbsStartEndTime", res.getMap(8).getMap("result").getString("type"));
    // Whitespace is stripped so the comparison does not depend on how the row list is rendered.
    assertEquals("[[\"power\",\"/station/power\"]]", res.getMap(9).getList("rows").aon().replaceAll("\\s", ""));
    assertEquals("Acked", res.getMap(10).getList("alarms").getMap(0).getString("ackState"));
  }

  /** The analytics RPC gives a time range's encoding and its start and end; the query servlet a trend table. */
  @Test
  public void rpcAndQueryServlet() throws Exception
  {
    // The RPC path is the method name followed by the ord of the rpc component, with its | escaped
    // as %7C. Arguments are a JSON array, and the result comes back under value. Here 0 and
    // 3600000 ms are one hour from the epoch, encoded as a time range that the next call turns
    // back into start and end times.
    String enc = Aon.read(send("POST", "/rpc/getAnalyticTimeRangeEncoding/station:%7Cslot:/rpc", "[0, 3600000]", "application/json")).toMap().getString("value");
    Amap times = Aon.read(send("POST", "/rpc/getStartEndTime/station:%7Cslot:/rpc", "[\"" + enc + "\"]", "application/json")).toMap().getMap("value");
    assertEquals(0, times.getLong("startTime"));
    assertEquals(3600000, times.getLong("endTime"));

    // Twelve-hour intervals split yesterday's hours into 0-11 and 12-23.
    String ord = "station:|slot:/power|analyticTrend:data=hs:power&timeRange=yesterday&interval=twelveHours&rollup=max";
    // The ord is slot-path escaped, then URL-encoded, so its | and : travel as one path segment.
    // The answer has one JSON object per line, and the second line carries the max of hours 12 to
    // 23, which is 23.
    String[] rows = send("GET", "/analytics/boxTable/" + URLEncoder.encode(javax.baja.naming.SlotPath.escape(ord), "UTF-8"), null, null).split("\n");
    assertEquals(2, rows.length);
    assertEquals(23, Aon.read(rows[1]).toMap().getDouble("v"), 0);

    // an ord that does not resolve and a failure of a resolved one give different error codes
    String missing = send("GET", "/analytics/boxTable/" + URLEncoder.encode(javax.baja.naming.SlotPath.escape("station:|slot:/nothingHere"), "UTF-8"), null, null);
    // This ord resolves to the point, but the analytic trend scheme fails on the unknown time
    // range. The ord just above fails to resolve at all.
    String failed = send("GET", "/analytics/boxTable/" + URLEncoder.encode(javax.baja.naming.SlotPath.escape("station:|slot:/power|analyticTrend:data=hs:power&timeRange=noSuchRange"), "UTF-8"), null, null);
    // Both failures are answered with a body of type err rather than an exception, because send
    // reads the error stream for statuses from 400 up.
    assertEquals("err", Aon.read(failed).toMap().getString("type"));
    assertNotEquals(Aon.read(missing).toMap().getLong("errcode"), Aon.read(failed).toMap().getLong("errcode"));
  }

  /** A session does not see the subscriptions of another session, even of the same user. */
  @Test
  public void subscriptionsBelongToTheirSession() throws Exception
  {
    // The subscription is made in the class-wide session.
    na("{\"message\":\"Subscribe\", \"name\":\"own\", \"values\":[{\"message\":\"GetValue\", \"node\":\"station:|slot:/power\", \"data\":\"hs:power\"}]}");
    // The first cookie is saved, then cleared, so the next login is not sent with it and gets a
    // new session.
    String first = cookie;
    cookie = null;
    try
    {
      send("POST", "/j_security_check", "j_username=alice&j_password=Secret-123", "application/x-www-form-urlencoded");
      assertNotEquals(first, cookie);
      // Polling own from the second session must not find the first session's subscription.
      Alist res = na("{\"message\":\"Subscribe\", \"name\":\"other\", \"values\":[]}",
        "{\"message\":\"PollSubscription\", \"name\":\"own\"}");
      assertEquals("unknownSubscription", res.getMap(1).getMap("error").getString("id"));
    }
    finally
    {
      // The first session is restored, because the other tests rely on the class-wide login.
      cookie = first;
    }
  }

  /** A message still being produced by another thread when it is five minutes old gives an error, not null. */
  @Test
  public void expiredWaitGivesAnError() throws Exception
  {
    // entered tells the test the producer thread is inside doGetResponse. release lets that thread
    // finish, so the message is still being produced when getResponse is called.
    java.util.concurrent.CountDownLatch entered = new java.util.concurrent.CountDownLatch(1);
    java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
    ApiMessage msg = new ApiMessage(Aon.makeMap(), null)
    {
      @Override
      protected Amap doGetResponse()
      {
        entered.countDown();
        // The wait is bounded, so the producer thread ends within a minute even if the finally
        // block never runs.
        try { release.await(60, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException x) { }
        return Aon.makeMap();
      }
    };
    // ApiMessage is run as a Runnable, which calls doGetResponse on the producer thread.
    Thread producer = new Thread(msg);
    producer.start();
    try
    {
      assertTrue(entered.await(60, java.util.concurrent.TimeUnit.SECONDS));
      // Moving the creation time back six minutes makes the message older than five minutes
      // without waiting.
      msg.created -= 6 * 60 * 1000L;
      Amap res = msg.getResponse();
      assertNotNull(res);
      assertEquals("serverError", res.getMap("error").getString("id"));
    }
    finally
    {
      // The producer is released and joined, so no thread outlives the test.
      release.countDown();
      producer.join(60000);
    }
  }

  /**
   * Collects cell col of each row into a new list, renders it with Aon and strips whitespace. For
   * example, rows [[t0,"5.0"],[t1,"11.0"]] with col 1 give ["5.0","11.0"].
   */
  static String column(Alist rows, int col)
  {
    Alist ret = Aon.makeList();
    for (int i = 0; i < rows.size(); i++) ret.add(rows.getList(i).get(col));
    return ret.aon().replaceAll("\\s", "");
  }

  /**
   * Wraps the requests in one {"requests":[...]} body and returns the responses list, which holds
   * one answer per request in order.
   */
  static Alist na(String... requests) throws Exception
  {
    String body = "{\"requests\":[" + String.join(",", requests) + "]}";
    return Aon.read(send("POST", "/na", body, "application/json")).toMap().getList("responses");
  }

  /**
   * Sends one request to the loopback server and returns the body as UTF-8 text, whatever the
   * status.
   */
  static String send(String method, String path, String body, String type) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
    // Redirects are not followed, so the Set-Cookie header of the login's own response is read
    // here.
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    if (cookie != null) c.setRequestProperty("Cookie", cookie);
    c.setRequestProperty("Accept", "application/json");
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", type);
      // The body is written only when one is given. GET calls pass null for both body and type.
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    List<String> set = c.getHeaderFields().get("Set-Cookie");
    // Only the JSESSIONID cookie is kept, without the attributes after its first ;. Any other
    // Set-Cookie header leaves cookie as it was.
    if (set != null) for (String s : set) if (s.startsWith("JSESSIONID")) cookie = s.split(";")[0];
    // For statuses from 400 up the error stream is read, so error bodies return as text instead of
    // throwing.
    InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // A null stream, an error with no body, gives an empty string. The loop stops when read
    // returns -1.
    for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  static BStation st;
  static int port;
  /**
   * This holds the session cookie shared by every request, which send updates and one test swaps
   * and restores.
   */
  static String cookie;
}
