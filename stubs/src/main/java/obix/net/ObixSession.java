// Stand-in for the oBIX toolkit's HTTP client session (no registry serves the toolkit): reads, writes and invokes oBIX objects on a server.
package obix.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import obix.Err;
import obix.Obj;
import obix.Uri;
import obix.io.ObixDecoder;
import obix.io.ObixEncoder;

public class ObixSession
{
  public ObixSession(Uri lobby, String user, String pass, int timeout)
  {
    this.lobbyUri = lobby;
    this.auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8));
    this.timeout = timeout;
  }

  public Uri getLobbyUri() { return lobbyUri; }

  /** Reads the lobby; fails when the server cannot be reached or refuses the user. */
  public void open() throws Exception
  {
    Obj l = read(lobbyUri);
    if (l.isErr()) throw new ErrException((Err)l);
    lobby = l;
  }

  public void close() { lobby = null; }

  public void ping() throws Exception
  {
    Obj l = read(lobbyUri);
    if (l.isErr()) throw new ErrException((Err)l);
  }

  public Obj read(Uri uri) throws Exception { return request("GET", uri, null); }

  public Obj write(Obj obj) throws Exception { return request("PUT", obj.getHref(), obj); }

  public Obj invoke(Uri uri, Obj in) throws Exception { return request("POST", uri, in); }

  /** The raw answer to a read of the uri. */
  public InputStream open(Uri uri) throws Exception { return new ByteArrayInputStream(send("GET", uri, null)); }

  /** Makes a watch with the lobby's watch service. */
  public SessionWatch makeWatch(String name, long pollPeriod, WatchListener listener) throws Exception
  {
    Obj service = read(lobbyOp("watchService"));
    if (service.isErr()) throw new ErrException((Err)service);
    Obj watch = invoke(service.get("make").getNormalizedHref(), new Obj());
    if (watch.isErr()) throw new ErrException((Err)watch);
    return new SessionWatch(this, watch, pollPeriod, listener);
  }

  public BatchIn makeBatch() throws Exception { return new BatchIn(this, lobbyOp("batch")); }

  Uri absolute(Uri uri) { return uri.normalize(lobbyUri); }

  private Uri lobbyOp(String name) throws Exception
  {
    if (lobby == null) open();
    Obj o = lobby.get(name);
    if (o == null || o.getHref() == null) throw new IOException("Lobby has no " + name);
    return o.getNormalizedHref();
  }

  private Obj request(String method, Uri uri, Obj body) throws Exception
  {
    Uri abs = absolute(uri);
    Obj res = ObixDecoder.decode(new ByteArrayInputStream(send(method, abs, body)));
    if (res.getHref() == null) res.setHref(abs);
    else res.setHref(res.getHref().normalize(abs));
    return res;
  }

  private byte[] send(String method, Uri uri, Obj body) throws IOException
  {
    HttpURLConnection c = (HttpURLConnection)new URL(absolute(uri).get()).openConnection();
    c.setInstanceFollowRedirects(false);
    c.setConnectTimeout(timeout);
    c.setReadTimeout(timeout);
    c.setRequestMethod(method);
    c.setRequestProperty("Authorization", auth);
    StringBuilder cookie = new StringBuilder();
    for (Map.Entry<String, String> e : cookies.entrySet()) cookie.append(e.getKey()).append('=').append(e.getValue()).append("; ");
    if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie.toString());
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "text/xml");
      byte[] b = ObixEncoder.toString(body).getBytes(StandardCharsets.UTF_8);
      c.setFixedLengthStreamingMode(b.length);
      try (OutputStream out = c.getOutputStream()) { out.write(b); }
    }
    int code = c.getResponseCode();
    List<String> set = c.getHeaderFields().get("Set-Cookie");
    if (set != null)
      for (String s : set)
      {
        String nv = s.split(";")[0];
        int eq = nv.indexOf('=');
        if (eq > 0) cookies.put(nv.substring(0, eq).trim(), nv.substring(eq + 1).trim());
      }
    if (code != 200) throw new IOException("HTTP " + code + " " + c.getResponseMessage() + " for " + method + " " + uri.get());
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try (InputStream in = c.getInputStream())
    {
      byte[] b = new byte[4096];
      for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
    }
    return buf.toByteArray();
  }

  public String toString() { return "ObixSession " + lobbyUri.get(); }

  private final Uri lobbyUri;
  private final String auth;
  private final int timeout;
  private volatile Obj lobby;
  private final Map<String, String> cookies = new ConcurrentHashMap<>();
}
