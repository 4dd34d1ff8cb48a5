package com.tridium.authn;

import com.tridium.jetty.BJettyWebServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;

/**
 * A station with user, authentication and web services, its web server on a free loopback port,
 * and an HTTP client that keeps cookies.
 */
public final class WebStation
{
  public WebStation()
    throws IOException
  {
    this(null);
  }

  /** The services added to that station, else to a new one. */
  public WebStation(BStation running)
    throws IOException
  {
    // The port is chosen on the loopback address and released before the web service binds it.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    station = running != null ? running : new BStation();
    // A station passed in keeps the component space and current station its caller gave it.
    if (running == null)
    {
      new BComponentSpace("station", station);
      Sys.setStation(station);
    }
    // the station's own user and authentication services, else new ones
    BUserService[] u = station.getServices().getChildren(BUserService.class);
    BAuthenticationService[] a = station.getServices().getChildren(BAuthenticationService.class);
    // User and authentication services already on the station are reused. Only new ones are added,
    // so the station never holds two of a kind.
    users = u.length > 0 ? u[0] : new BUserService();
    authn = a.length > 0 ? a[0] : new BAuthenticationService();
    if (u.length == 0) station.getServices().add("UserService", users);
    if (a.length == 0) station.getServices().add("AuthenticationService", authn);
    // A digest scheme is added on every construction, including to a reused authentication
    // service.
    authn.add("DigestScheme", new BDigestAuthenticationScheme());
    web.getHttpPort().setPublicServerPort(port);
    web.getHttpPort().setBindToLoopback(true);
    // Lets passwords be posted over plain HTTP, which is all this client speaks.
    web.setRequireHttpsForPasswords(false);
    web.add("JettyWebServer", new BJettyWebServer());
    station.getServices().add("WebService", web);
  }

  /** Adds a user of the password scheme. */
  public BUser addUser(String name, String password)
  {
    BUser user = new BUser();
    user.add("authenticator", new BPasswordAuthenticator(BPassword.make(password)));
    users.add(name, user);
    return user;
  }

  public void start() { station.start(); }

  public void stop()
  {
    station.stop();
    // The current station is cleared even when the station was passed in.
    Sys.setStation(null);
  }

  public String url() { return "http://127.0.0.1:" + port; }

  /** Sends the request with the kept cookies and headers and keeps the cookies of the response. */
  public Response send(String method, String path, String body, String contentType)
    throws IOException
  {
    HttpURLConnection c = (HttpURLConnection)new URL(url() + path).openConnection();
    // Redirects are not followed, so callers see the 3xx code and its Location.
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    StringBuilder cookie = new StringBuilder();
    // Kept cookies are joined as "name=value; " in hash-map order. For example {a=1} sends "a=1;
    // ".
    for (Map.Entry<String, String> e : cookies.entrySet()) cookie.append(e.getKey()).append('=').append(e.getValue()).append("; ");
    if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie.toString());
    // Headers are set after the cookie header, so a "Cookie" entry here replaces the kept cookies.
    for (Map.Entry<String, String> e : headers.entrySet()) c.setRequestProperty(e.getKey(), e.getValue());
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", contentType);
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    Response r = new Response();
    // Reading the code sends the request. All response headers are read after it.
    r.code = c.getResponseCode();
    r.location = c.getHeaderField("Location");
    r.challenge = c.getHeaderField("WWW-Authenticate");
    List<String> set = c.getHeaderFields().get("Set-Cookie");
    if (set != null)
      for (String s : set)
      {
        // Only the name=value part before the first ';' is kept. For example "JSESSIONID=x1;
        // Path=/" stores JSESSIONID=x1.
        String nv = s.split(";")[0];
        int eq = nv.indexOf('=');
        // A cookie expired by Max-Age=0 or by the epoch Expires date is dropped from the kept set.
        if (s.contains("Max-Age=0") || s.contains("Expires=Thu, 01-Jan-1970")) cookies.remove(nv.substring(0, eq));
        else cookies.put(nv.substring(0, eq), nv.substring(eq + 1));
      }
    // For codes of 400 and above the body comes from the error stream, which can be null. The body
    // is then empty.
    InputStream in = r.code < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (in != null) try (InputStream i = in) { for (int n; (n = i.read(BUF)) > 0; ) out.write(BUF, 0, n); }
    // The body is always decoded as UTF-8, whatever charset the response names.
    r.body = new String(out.toByteArray(), StandardCharsets.UTF_8);
    return r;
  }

  public Response form(String path, String body)
    throws IOException
  {
    return send("POST", path, body, "application/x-www-form-urlencoded");
  }

  public static final class Response
  {
    public int code;
    public String location;
    public String challenge;
    public String body;
  }

  /**
   * One buffer per instance, reused by every send.
   */
  private final byte[] BUF = new byte[4096];

  public final int port;
  public final BStation station;
  public final BUserService users;
  public final BAuthenticationService authn;
  public final BWebService web = new BWebService();
  /**
   * Public, so tests can read or preset the cookies sent next.
   */
  public final Map<String, String> cookies = new HashMap<>();
  /** Request headers sent with each request. */
  public final Map<String, String> headers = new HashMap<>();
}
