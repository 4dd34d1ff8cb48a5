// Stand-in for the platform daemon (a native host program, absent): an HTTP server on 127.0.0.1 that answers the daemon requests of the platform part from its own state: host properties, session, stations, syslog, logins, platform users and groups, settings, Wi-Fi adapters, key stores and the files of two home directories.
package com.tridium.daemon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tridium.nre.security.SecretBytes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.baja.nre.security.SharedSecretKey;
import javax.baja.xml.XElem;
import javax.crypto.KeyAgreement;

public final class PlatformDaemonStandIn
{
  /** A daemon that takes the given login and serves sysHome as "!" and userHome as "~". */
  public PlatformDaemonStandIn(String user, String password, File sysHome, File userHome)
  {
    this.user = user;
    this.password = password;
    this.sysHome = sysHome;
    this.userHome = userHome;
  }

  /** Listens on 127.0.0.1 at the port of the platform.daemon.port setting, a free port when it is 0 or unset. */
  public synchronized int start() throws IOException
  {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("platform.daemon.port", 0)), 0);
    server.createContext("/", this::handle);
    server.start();
    return getPort();
  }

  /** Listens as start() does, over TLS with the server certificate of the context. */
  public synchronized int startTls(javax.net.ssl.SSLContext context) throws IOException
  {
    com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(context));
    server = https;
    server.createContext("/", this::handle);
    server.start();
    return getPort();
  }

  public synchronized void stop() { if (server != null) server.stop(0); server = null; if (crypto != null) crypto.close(); crypto = null; }

  public int getPort() { return server.getAddress().getPort(); }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  /** The host properties reported to sessions, as XML attributes. */
  public final Map<String, String> hostProperties = new LinkedHashMap<>();
  /** The platform users and their passwords, for login checks. */
  public final Map<String, String> users = new ConcurrentHashMap<>();
  /** The platform's groups and their members. */
  public final Map<String, java.util.Set<String>> groups = new ConcurrentHashMap<>();
  /** Each station's status (stopped, running, ...). */
  public final Map<String, String> stations = new ConcurrentHashMap<>();
  /** What was told to each station, and the output it would show. */
  public final Map<String, StringBuilder> stationOutput = new ConcurrentHashMap<>();
  /** The last parameters of each settings request, by servlet (syslog, tcpip, time, updatedaemon, ...). */
  public final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

  /** The Wi-Fi networks each adapter sees, as scan result lines (bssid, frequency, signal, flags, ssid). */
  public final Map<String, java.util.List<String>> wifiNetworks = new ConcurrentHashMap<>();
  /** The ssid of the network each adapter is connected to. */
  public final Map<String, String> wifiConnected = new ConcurrentHashMap<>();

  {
    hostProperties.put("hostId", "Host-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
    hostProperties.put("daemonVersion", "4.10.0.0");
    hostProperties.put("niagara4", "true");
    hostProperties.put("licenseReadonly", "false");
    hostProperties.put("allowStationRestart", "true");
    hostProperties.put("accessLevel", "admin");
    hostProperties.put("hostIdStatus", "perpetual");
    hostProperties.put("sessionTimestamp", String.valueOf(System.currentTimeMillis()));
    settings.put("syslog", new LinkedHashMap<>());
  }

////////////////////////////////////////////////////////////////
// Requests
////////////////////////////////////////////////////////////////

  private void handle(HttpExchange x) throws IOException
  {
    try
    {
      String path = x.getRequestURI().getRawPath();
      Map<String, String> q = query(x.getRequestURI().getRawQuery());
      String servlet = path.length() <= 1 ? "" : path.substring(1).split("/")[0];
      String method = x.getRequestMethod();
      if (servlet.equals("check")) { reply(x, 200, new XElem("ok")); return; }
      if (!login(x.getRequestHeaders().getFirst("Authorization")))
      {
        error(x, 401, "Login refused");
        return;
      }
      if (servlet.equals("sharedKey")) { sharedKey(x); return; }
      if (servlet.equals("crypto")) { crypto(x, q); return; }
      if (servlet.equals("time") && method.equals("GET") && !q.containsKey("update")) { reply(x, 200, new XElem("time").addAttr("millis", String.valueOf(System.currentTimeMillis()))); return; }
      boolean changes = !method.equals("GET") && !method.equals("HEAD") || q.containsKey("action") && !"getoutput".equals(q.get("action")) && !"list".equals(q.get("action")) || q.containsKey("update")
        || servlet.equals("updatedaemon") || q.containsKey("rename") || q.containsKey("state");
      if (changes && !csrfOk(x, q))
      {
        error(x, 403, "Missing or wrong CSRF token");
        return;
      }
      switch (servlet)
      {
        case "platform":
          // a reboot comes back as a daemon of a new session
          if ("reboot".equals(q.get("action"))) hostProperties.put("sessionTimestamp", String.valueOf(System.nanoTime()));
          reply(x, 200, hostXml()); return;
        case "session": reply(x, 200, initSession(x)); return;
        case "station": station(x, q); return;
        case "syslog": syslog(x, q); return;
        case "auth": auth(x, q); return;
        case "qnxwifi": wifi(x, q); return;
        case "tcpip": case "ieee8021x": case "ntp": hostSettings(x, servlet, q); return;
        case "dhcpd":
          if (q.containsKey("update")) { settings.put(servlet, q); reply(x, 200, new XElem("ok")); return; }
          // the DHCP server's files are kept under the system home's etc directory
          reply(x, 200, new XElem("dhcpd").addAttr("provider", "dhcpd").addAttr("conf_file_path", "!etc/dhcpd.conf")
            .addAttr("lease_file_path", "!etc/dhcpd.leases").addAttr("adapters_list_file_path", "!etc/dhcpd.adapters"));
          return;
        case "niagara": case "niagara_user": file(x, servlet.equals("niagara") ? sysHome : userHome, path.substring(servlet.length() + 1), q); return;
        case "acctmgt": accounts(x, q); return;
        default:
          settings.put(servlet, q);
          // the access token poll asks the subscription service; its status is that poll's outcome
          if (q.containsKey("startAccessTokenPoll")) com.tridium.nre.subscription.AccessTokenApi.Poll.start(q.getOrDefault("deviceCode", ""), 5);
          if (q.containsKey("stopAccessTokenPoll")) com.tridium.nre.subscription.AccessTokenApi.Poll.stop();
          if (q.containsKey("getAccessTokenPollStatus"))
          {
            com.tridium.nre.subscription.EntitlementApi.EntitlementStatus poll = com.tridium.nre.subscription.AccessTokenApi.getAccessTokenPollStatus();
            XElem e = new XElem("accessTokenPoll").addAttr("complete", String.valueOf(poll != null));
            if (poll != null) e.addAttr("success", String.valueOf(poll.isSuccess())).addAttr("message", poll.getMessage());
            reply(x, 200, e);
            return;
          }
          // the licence mode is subscription while the host holds subscription files, else perpetual
          // the reboot limits it is sent are the host's from then on
          if (servlet.equals("updatedaemon"))
            for (String k : new String[] { "failureRebootLimit", "failureRebootLimitPeriod" }) if (q.containsKey(k)) hostProperties.put(k, q.get(k));
          if (servlet.equals("updatedaemon") && "true".equals(q.get("reloadLicenseMode")))
            hostProperties.put("hostIdStatus", new File(sysHome, "defaults/license.properties").exists() || new File(sysHome, "security/subscription").exists() ? "subscription" : "perpetual");
          reply(x, 200, new XElem("ok"));
      }
    }
    catch (Exception e)
    {
      error(x, 500, String.valueOf(e));
    }
  }

  private XElem hostXml()
  {
    XElem e = new XElem("platform");
    hostProperties.forEach(e::addAttr);
    for (String s : new String[] { "station", "syslog", "auth", "tcpip", "time", "linkcfg", "dhcpd", "ieee8021x" })
      e.addContent(new XElem("servlet").addAttr("name", s));
    Map<String, String> syslog = settings.get("syslog");
    XElem s = new XElem("syslog");
    syslog.forEach((k, v) -> { if (!k.equals("clientPassword") && !k.equals("sharedKeyName") && !k.equals("csrfToken") && !k.equals("update")) s.addAttr(k, v); });
    return e.addContent(s);
  }

  /** A new session's CSRF token, kept for the login that opened it beside the other sessions' tokens. */
  private XElem initSession(HttpExchange x)
  {
    String token = UUID.randomUUID().toString();
    csrfTokens.put(token, loginUser(x));
    return new XElem("session").addAttr("csrfToken", token);
  }

  /** True when the request carries the token of a session opened by its login. */
  private boolean csrfOk(HttpExchange x, Map<String, String> q)
  {
    String token = q.get("csrfToken");
    return token != null && loginUser(x).equals(csrfTokens.get(token));
  }

  private static String loginUser(HttpExchange x)
  {
    return new String(Base64.getDecoder().decode(x.getRequestHeaders().getFirst("Authorization").substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
  }

  /** Agrees a named key with the client by ECDH: takes its public key, answers "name ourPublicKey". */
  private void sharedKey(HttpExchange x) throws Exception
  {
    byte[] theirs = Base64.getDecoder().decode(readAll(x.getRequestBody()));
    KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
    gen.initialize(256);
    KeyPair mine = gen.generateKeyPair();
    String name = UUID.randomUUID().toString();
    keys.put(name, SharedSecretKey.make(name, agree(mine, theirs)));
    send(x, 200, "text/plain", (name + " " + Base64.getEncoder().encodeToString(mine.getPublic().getEncoded())).getBytes(StandardCharsets.UTF_8));
  }

  /** Starts, stops, kills, restarts, updates, deletes and tells the stations. */
  private void station(HttpExchange x, Map<String, String> q) throws IOException
  {
    String name = q.get("station");
    String action = q.getOrDefault("action", "");
    if (name == null && action.equals("list"))
    {
      XElem list = new XElem("stations");
      stations.forEach((n, s) -> list.addContent(new XElem("station").addAttr("name", n).addAttr("status", s)));
      reply(x, 200, list);
      return;
    }
    if (name == null || !stations.containsKey(name)) { error(x, 404, "No station " + name); return; }
    StringBuilder out = stationOutput.computeIfAbsent(name, n -> new StringBuilder());
    switch (action)
    {
      case "start": stations.put(name, "running"); break;
      case "stop": case "kill": stations.put(name, "1".equals(q.get("restartOverride")) ? "running" : "stopped"); break;
      case "delete": stations.remove(name); break;
      case "rename": stations.put(q.get("newName"), stations.remove(name)); name = q.get("newName"); break;
      case "tell": out.append(q.get("message")).append('\n'); break;
      case "clearoutput": out.setLength(0); break;
      case "threads": out.append("thread dump\n"); break;
      case "getoutput": send(x, 200, "text/plain", out.toString().getBytes(StandardCharsets.UTF_8)); return;
      default: settings.put("station." + name, q);
    }
    XElem e = new XElem("station").addAttr("name", name).addAttr("status", stations.getOrDefault(name, "deleted"));
    reply(x, 200, e);
  }

  /** Takes new host settings of the servlet (tcpip, ieee8021x, ntp), or reports them as attributes. */
  private void hostSettings(HttpExchange x, String servlet, Map<String, String> q) throws IOException
  {
    Map<String, String> cfg = settings.computeIfAbsent(servlet, s -> new LinkedHashMap<>());
    if (q.containsKey("update"))
    {
      q.forEach((k, v) -> { if (!k.equals("update") && !k.equals("csrfToken")) cfg.put(k, v); });
      reply(x, 200, new XElem("ok"));
      return;
    }
    XElem e = new XElem(servlet);
    cfg.forEach(e::addAttr);
    reply(x, 200, e);
  }

  /** Takes a new syslog configuration, or reports the platform's syslog status. */
  private void syslog(HttpExchange x, Map<String, String> q) throws Exception
  {
    Map<String, String> cfg = settings.get("syslog");
    if (q.containsKey("update"))
    {
      // The syslog message URL-encodes the already encoded secret once more.
      if (q.containsKey("clientPassword")) q.put("clientPassword", decrypt(q, URLDecoder.decode(q.get("clientPassword"), "UTF-8")));
      cfg.putAll(q);
      reply(x, 200, new XElem("ok"));
      return;
    }
    boolean disabled = !Boolean.parseBoolean(cfg.get("enabled")) || !Boolean.parseBoolean(cfg.getOrDefault("platformLogEnabled", "true"));
    reply(x, 200, new XElem("syslog").addAttr("queueFullPercentage", "0").addAttr("platformSyslogDisabled", String.valueOf(disabled))
      .addAttr("platformSyslogServerConnected", String.valueOf(!disabled && connects(cfg))));
  }

  /** Scans and connects the adapters: the scan results, connect to a network by ssid, disconnect; other settings are kept. */
  private void wifi(HttpExchange x, Map<String, String> q) throws IOException
  {
    String adapter = q.get("adapter");
    java.util.List<String> seen = adapter == null ? null : wifiNetworks.get(adapter);
    if (adapter != null && seen == null) { error(x, 404, "No adapter " + adapter); return; }
    XElem e = new XElem("wifi");
    if (q.containsKey("scanResults")) for (String line : seen) e.addContent(new XElem("network").addText(line));
    else if (q.containsKey("connectToNetwork"))
    {
      String ssid = q.get("network_id");
      if (seen.stream().noneMatch(line -> line.endsWith(" " + ssid))) { error(x, 404, "No network " + ssid); return; }
      wifiConnected.put(adapter, ssid);
    }
    else if (q.containsKey("disconnectFromNetwork")) wifiConnected.remove(adapter);
    else if (!q.containsKey("scan") && !q.containsKey("sendStatus")) settings.put("qnxwifi", q);
    if (adapter != null) e.addAttr("adapter", adapter).addAttr("network", wifiConnected.getOrDefault(adapter, ""))
      .addAttr("state", wifiConnected.containsKey(adapter) ? "connected" : "disconnected");
    reply(x, 200, e);
  }

  /** The SHA-256 digest of the secret agreed by ECDH with the other end's X.509 encoded public key. */
  private static byte[] agree(KeyPair mine, byte[] theirs) throws Exception
  {
    KeyAgreement ka = KeyAgreement.getInstance("ECDH");
    ka.init(mine.getPrivate());
    ka.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(theirs)), true);
    return MessageDigest.getInstance("SHA-256").digest(ka.generateSecret());
  }

  /** True when a TCP connection to the configured syslog server opens; UDP never connects. */
  private static boolean connects(Map<String, String> cfg)
  {
    if ("udp".equals(cfg.get("transportProtocol"))) return false;
    try (Socket s = new Socket())
    {
      s.connect(new InetSocketAddress(cfg.get("serverHost"), Integer.parseInt(cfg.get("serverPort"))), 2000);
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * The crypto servlet: key store, trust stores and exemptions kept in the user home's "security"
   * folder, answered by the crypto stand-in with the keys agreed here; reads need no CSRF token.
   */
  private void crypto(HttpExchange x, Map<String, String> q) throws Exception
  {
    boolean read = x.getRequestMethod().equals("GET") && CRYPTO_READS.contains(q.get("action"));
    if (!read && !csrfOk(x, q)) { error(x, 403, "Missing or wrong CSRF token"); return; }
    LoopbackDaemon c;
    synchronized (this)
    {
      if (crypto == null) crypto = new LoopbackDaemon(new File(userHome, "security"));
      c = crypto;
    }
    keys.values().forEach(c::addSharedKey);
    String body = new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8);
    try
    {
      send(x, 200, "text/xml", c.answer(x.getRequestURI().getRawQuery(), body).getBytes(StandardCharsets.UTF_8));
    }
    catch (SecurityException e)
    {
      error(x, 403, e.getMessage());
    }
    catch (Exception e)
    {
      error(x, 400, String.valueOf(e));
    }
  }

  /**
   * The platform's users and groups: checks a user's password (name and password encrypted with a
   * session key), sets a password (adding the user), deletes a user, adds and removes group members.
   */
  private void accounts(HttpExchange x, Map<String, String> q) throws Exception
  {
    String update = q.getOrDefault("update", "");
    String user = q.getOrDefault("user", q.get("userid"));
    String group = q.getOrDefault("group", q.get("groupid"));
    String member = q.getOrDefault("member", q.get("memberid"));
    settings.put("acctmgt", q);
    if ("true".equals(q.get("check")))
    {
      String name = decrypt(q, user);
      String known = users.containsKey(name) ? users.get(name) : name.equals(this.user) ? password : null;
      if (!decrypt(q, q.get("password")).equals(known)) { error(x, 403, "Wrong password for user " + name); return; }
    }
    // a platform user's new password, encrypted with the session's key; the user logs in with it
    else if (update.equals("setpassword")) users.put(user, decrypt(q, q.get("password")));
    else if (update.equals("deluser"))
    {
      users.remove(user);
      groups.values().forEach(members -> members.remove(user));
    }
    else if (update.equals("addgrpmbr")) groups.computeIfAbsent(group, g -> ConcurrentHashMap.newKeySet()).add(member);
    else if (update.equals("delgrpmbr") && groups.containsKey(group)) groups.get(group).remove(member);
    reply(x, 200, new XElem("ok"));
  }

  /** Checks a login whose name and password were encrypted with a session key. */
  private void auth(HttpExchange x, Map<String, String> q) throws Exception
  {
    // the authentication info: the login user, which is never the factory default here
    if (q.containsKey("sendDomain")) { reply(x, 200, new XElem("authInfo").addContent(new XElem("auth").addContent(new XElem("user").addAttr("name", user).addAttr("default", "false")))); return; }
    if (!q.containsKey("reqUsername")) { settings.put("auth", q); reply(x, 200, new XElem("ok")); return; }
    String name = decrypt(q, q.get("reqUsername"));
    boolean ok = users.containsKey(name) && users.get(name).equals(decrypt(q, q.get("reqPassword")));
    reply(x, 200, new XElem("auth").addAttr("user", name).addAttr("authenticated", String.valueOf(ok)));
  }

  /** The daemon's own login, or a platform user's with the password last set for it. */
  private boolean login(String authorization)
  {
    if (authorization == null || !authorization.startsWith("Basic ")) return false;
    String[] up = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
    if (up.length < 2) return false;
    return users.containsKey(up[0]) ? users.get(up[0]).equals(up[1]) : up[0].equals(user) && up[1].equals(password);
  }

  private String decrypt(Map<String, String> q, String value) throws Exception
  {
    SharedSecretKey key = keys.get(q.get("sharedKeyName"));
    if (key == null) throw new IOException("Unknown shared key " + q.get("sharedKeyName"));
    try (SecretBytes clear = key.decrypt(Base64.getDecoder().decode(value)))
    {
      return new String(clear.get(), StandardCharsets.UTF_8);
    }
  }

  /** HEAD, GET (listing, contents, file system figures), POST (contents, mkdir), DELETE and rename of a home's files. */
  private void file(HttpExchange x, File home, String rel, Map<String, String> q) throws IOException
  {
    File f = new File(home, URLDecoder.decode(rel, "UTF-8"));
    if (!f.getCanonicalPath().startsWith(home.getCanonicalPath())) { error(x, 403, "Outside the home"); return; }
    switch (x.getRequestMethod())
    {
      case "POST":
        if (q.containsKey("mkdir")) Files.createDirectories(f.toPath());
        else
        {
          Files.createDirectories(f.getParentFile().toPath());
          try (InputStream in = x.getRequestBody()) { Files.write(f.toPath(), readAll(in)); }
        }
        reply(x, 201, new XElem("ok"));
        return;
      case "DELETE":
        if (f.exists()) Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        reply(x, 200, new XElem("ok"));
        return;
      default:
    }
    if (!f.exists()) { error(x, 404, "No file " + rel); return; }
    if (q.containsKey("rename"))
    {
      Files.move(f.toPath(), new File(f.getParentFile(), q.get("rename")).toPath());
      reply(x, 200, new XElem("ok"));
    }
    else if (q.containsKey("fsinfo"))
    {
      reply(x, 200, new XElem("fsinfo").addAttr("totalKb", String.valueOf(f.getTotalSpace() / 1024)).addAttr("freeKb", String.valueOf(f.getUsableSpace() / 1024)));
    }
    else if (x.getRequestMethod().equals("HEAD"))
    {
      x.getResponseHeaders().set("Content-Type", f.isDirectory() ? "x-niagara/directory" : "application/octet-stream");
      x.getResponseHeaders().set("Content-Length", String.valueOf(f.isDirectory() ? 0 : f.length()));
      x.getResponseHeaders().set("Last-Modified", new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US) {{ setTimeZone(java.util.TimeZone.getTimeZone("GMT")); }}.format(f.lastModified()));
      if ("true".equals(q.get("sendCrc")) && f.isFile()) x.getResponseHeaders().set("File-CRC", String.valueOf(crc(f)));
      x.sendResponseHeaders(200, -1);
      x.close();
    }
    else if (f.isDirectory())
    {
      reply(x, 200, listing(f, "true".equals(q.get("recurse")), "true".equals(q.get("sendCrc"))));
    }
    else
    {
      send(x, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }
  }

  private static XElem listing(File dir, boolean recurse, boolean sendCrc) throws IOException
  {
    XElem e = new XElem("dir").addAttr("name", dir.getName()).addAttr("lastModified", String.valueOf(dir.lastModified()));
    File[] kids = dir.listFiles();
    if (kids == null) return e;
    java.util.Arrays.sort(kids);
    for (File k : kids)
    {
      if (k.isDirectory()) e.addContent(recurse ? listing(k, true, sendCrc) : new XElem("dir").addAttr("name", k.getName()));
      else
      {
        XElem f = new XElem("file").addAttr("name", k.getName()).addAttr("size", String.valueOf(k.length())).addAttr("lastModified", String.valueOf(k.lastModified()));
        if (sendCrc) f.addAttr("crc", String.valueOf(crc(k)));
        e.addContent(f);
      }
    }
    return e;
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private static long crc(File f) throws IOException
  {
    CRC32 c = new CRC32();
    c.update(Files.readAllBytes(f.toPath()));
    return c.getValue();
  }

  private static Map<String, String> query(String raw) throws UnsupportedEncodingException
  {
    Map<String, String> q = new HashMap<>();
    if (raw == null) return q;
    for (String pair : raw.split("&"))
    {
      int eq = pair.indexOf('=');
      if (eq < 0) q.put(URLDecoder.decode(pair, "UTF-8"), "");
      else q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return q;
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }

  private static void error(HttpExchange x, int code, String message) throws IOException
  {
    XElem e = new XElem("error").addAttr("code", String.valueOf(code));
    e.addText(message);
    reply(x, code, e);
  }

  private static void reply(HttpExchange x, int code, XElem e) throws IOException
  {
    send(x, code, "text/xml", e.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException
  {
    boolean head = x.getRequestMethod().equals("HEAD");
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
    try (OutputStream out = x.getResponseBody()) { if (!head) out.write(body); }
  }

  private final String user;
  private final String password;
  private final File sysHome;
  private final File userHome;
  private final Map<String, SharedSecretKey> keys = new ConcurrentHashMap<>();
  private static final java.util.Set<String> CRYPTO_READS = new java.util.HashSet<>(java.util.Arrays.asList(
    "sendAliases", "sendClientAliases", "sendEntries", "sendExemptions", "genCertStatus"));
  private LoopbackDaemon crypto;
  private final Map<String, String> csrfTokens = new ConcurrentHashMap<>();
  private HttpServer server;
}
