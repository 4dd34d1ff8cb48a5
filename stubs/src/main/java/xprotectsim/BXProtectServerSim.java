// Stand-in for an XProtect VMS on loopback (outside server and the Windows bridge process absent): the bridge's SOAP operations (login, servers, cameras, presets, event polling) and a recording server's XML image server (camera connect, PTZ, presets, recording, alarms, live and playback), answering from its own cameras, tokens and events.
package xprotectsim;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;

import org.owasp.encoder.Encode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class BXProtectServerSim
  extends BComponent
{
  /** The bridge's SOAP port on loopback; 0 takes a free one. */
  public static final Property port = newProperty(0, 0, null);
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  /** The recording server's image server port on loopback; 0 takes a free one. */
  public static final Property imagePort = newProperty(0, 0, null);
  public int getImagePort() { return getInt(imagePort); }
  public void setImagePort(int v) { setInt(imagePort, v, null); }

  /** The bridge serves HTTPS, as it does when launched with TLS on, with a certificate of its own (certificate). */
  public static final Property useTls = newProperty(0, false, null);
  public boolean getUseTls() { return getBoolean(useTls); }
  public void setUseTls(boolean v) { setBoolean(useTls, v, null); }

  public static final Property username = newProperty(0, "admin", null);
  public String getUsername() { return getString(username); }

  public static final Property password = newProperty(0, "admin", null);
  public String getPassword() { return getString(password); }

  /** The cameras, "id:name" separated by ';'. */
  public static final Property cameras = newProperty(0, "", null);
  public String getCameras() { return getString(cameras); }
  public void setCameras(String v) { setString(cameras, v, null); }

  /** The presets of every camera, separated by ';'. */
  public static final Property presets = newProperty(0, "Door;Gate", null);
  public String getPresets() { return getString(presets); }

  /** Motion at the camera of the id: an event for the pollers and a recorded alarm. */
  public static final Action motion = newAction(0, BString.make(""), null);
  public void motion(BString id) { invoke(motion, id, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectServerSim.class);

  public int getLocalPort() { return http == null ? -1 : http.getAddress().getPort(); }
  public int getLocalImagePort() { return image == null ? -1 : image.getLocalPort(); }

  /** The valid session tokens; the last PTZ command, preset and recording state per camera id. */
  public final Set<String> tokens = ConcurrentHashMap.newKeySet();
  public final Map<String, String> lastPtz = new ConcurrentHashMap<>();
  public final Map<String, String> atPreset = new ConcurrentHashMap<>();
  public final Set<String> recording = ConcurrentHashMap.newKeySet();

  public void started() throws Exception
  {
    InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), getPort());
    http = getUseTls() ? HttpsServer.create(at, 10) : HttpServer.create(at, 10);
    if (getUseTls()) ((HttpsServer)http).setHttpsConfigurator(new HttpsConfigurator(tls()));
    http.createContext("/", x -> {
      byte[] reply;
      int status = 200;
      try
      {
        reply = soap(x.getRequestBody()).getBytes(StandardCharsets.UTF_8);
      }
      catch (Exception e)
      {
        status = 500;
        String m = Encode.forXmlContent(String.valueOf(e.getMessage()));
        reply = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>" + m + "</faultstring><detail><ExceptionDetail><Type>" + m
          + "</Type></ExceptionDetail></detail></s:Fault>").getBytes(StandardCharsets.UTF_8);
      }
      x.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
      x.sendResponseHeaders(status, reply.length);
      try (OutputStream out = x.getResponseBody()) { out.write(reply); }
    });
    http.start();
    image = new ServerSocket(getImagePort(), 50, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() -> {
      while (!image.isClosed())
      {
        try
        {
          Socket s = image.accept();
          Thread c = new Thread(() -> serve(s), "XProtectServerSim:" + s.getPort());
          c.setDaemon(true);
          c.start();
        }
        catch (IOException e)
        {
          // closed
        }
      }
    }, "XProtectServerSim");
    t.setDaemon(true);
    t.start();
  }

  /** A TLS set-up on a new key and its self-signed certificate for 127.0.0.1. */
  private SSLContext tls() throws Exception
  {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    KeyPair kp = g.generateKeyPair();
    X500Name dn = new X500Name("CN=127.0.0.1");
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(dn, BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L * 365), dn, kp.getPublic());
    b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
    certificate = new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    ks.setKeyEntry("bridge", kp.getPrivate(), new char[0], new Certificate[] { certificate });
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, new char[0]);
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }

  /** The certificate the bridge serves HTTPS with; null while it serves plain HTTP. */
  public X509Certificate getCertificate() { return certificate; }

  private X509Certificate certificate;

  public void stopped() throws Exception
  {
    http.stop(0);
    image.close();
  }

  public void doMotion(BString id)
  {
    long t = System.currentTimeMillis();
    events.add(new String[] { id.getString(), MOTION_STARTED, String.valueOf(t) });
    alarms.add(new String[] { String.valueOf(t), id.getString(), "Motion at " + cameraMap().get(id.getString()) });
  }

////////////////////////////////////////////////////////////////
// Bridge (SOAP)
////////////////////////////////////////////////////////////////

  private String soap(InputStream body) throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Element env = f.newDocumentBuilder().parse(body).getDocumentElement();
    Element op = null;
    for (Node n = env.getElementsByTagNameNS("*", "Body").item(0).getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element) { op = (Element)n; break; }
    String name = op.getLocalName();
    List<String> a = new ArrayList<>();
    for (int i = 0; op.getElementsByTagNameNS("*", "arg" + i).getLength() > 0; i++) a.add(op.getElementsByTagNameNS("*", "arg" + i).item(0).getTextContent());
    String ret;
    switch (name)
    {
      case "loginBasic":
      case "loginWindows":
        int u = name.equals("loginBasic") ? 0 : 1;
        if (!a.get(u).equals(getUsername()) || !a.get(u + 1).equals(getPassword())) throw new Exception("InvalidCredentialsMIPException");
        String token = "T" + (++tokenCount);
        tokens.add(token);
        ret = "<token>" + token + "</token><tokenTimeToLive>3600000</tokenTimeToLive><uri>" + Encode.forXmlContent(a.get(u + 2)) + "</uri><serverid>MS-1</serverid>";
        break;
      case "logout": ret = null; break;
      case "getServers": ret = "<Servers xmlns=\"\"><Item><Name>Recorder 1</Name>" + fqid("RS-1", null, null) + "</Item></Servers>"; break;
      case "getCamerasSystem":
      case "getCamerasUser":
        StringBuilder sb = new StringBuilder("<Items xmlns=\"\"><Item><Name>All cameras</Name><FQID><FolderType>1</FolderType></FQID>");
        for (Map.Entry<String, String> c : cameraMap().entrySet())
          sb.append("<Item><Name>").append(c.getValue()).append("</Name>").append(fqid("RS-1", c.getKey(), KIND_CAMERA)).append("</Item>");
        ret = sb.append("</Item></Items>").toString();
        break;
      case "getPresets": ret = getPresets(); break;
      case "setupPollConfigServer": ret = "ES-" + a.get(0); break;
      case "pollConfigServer":
        StringBuilder ev = new StringBuilder("<root>");
        for (String[] e; (e = events.isEmpty() ? null : events.remove(0)) != null; )
          ev.append("<Events><SourceId>").append(e[0]).append("</SourceId><EventId>").append(e[1]).append("</EventId><Timestamp>")
            .append(utc(Long.parseLong(e[2]))).append("</Timestamp></Events>");
        ret = Encode.forXmlContent(ev.append("</root>").toString());
        break;
      default: throw new Exception("Unknown operation " + name);
    }
    return envelope("<" + name + "Response xmlns=\"http://tempuri.org/\">" + (ret == null ? "" : "<return>" + ret + "</return>") + "</" + name + "Response>");
  }

  private String fqid(String serverId, String objectId, String kind)
  {
    return "<FQID><ServerId><Type>XPCO</Type><Hostname>127.0.0.1</Hostname><Port>" + getLocalImagePort() + "</Port><Id>" + serverId + "</Id></ServerId>"
      + (objectId == null ? "" : "<ObjectId>" + objectId + "</ObjectId><Kind>" + kind + "</Kind><FolderType>0</FolderType>") + "</FQID>";
  }

  private static String envelope(String body)
  {
    return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>";
  }

////////////////////////////////////////////////////////////////
// Recording server
////////////////////////////////////////////////////////////////

  private void serve(Socket s)
  {
    try
    {
      InputStream in = new BufferedInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      String connected = null;
      for (String frame; (frame = readFrame(in)) != null; )
      {
        String method = tag(frame, "methodname");
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodresponse><requestid>" + tag(frame, "requestid") + "</requestid><methodname>" + method + "</methodname>";
        if (method.equals("connect") && tag(frame, "cameraid").isEmpty())
        {
          send(out, "HTTP/1.1 400 Bad Request\r\nConnection: close\r\n\r\n");
          return;
        }
        if (method.equals("connect"))
        {
          boolean ok = tokens.contains(tag(frame, "password")) && cameraMap().containsKey(tag(frame, "cameraid"));
          connected = ok ? tag(frame, "cameraid") : connected;
          send(out, head + "<connected>" + (ok ? "yes" : "no") + "</connected></methodresponse>\r\n\r\n");
        }
        else if (connected == null)
          send(out, head + "<errorreason>You must connect first</errorreason></methodresponse>\r\n\r\n");
        else if (method.equals("alarms"))
        {
          StringBuilder sb = new StringBuilder(head + "<alarms>");
          long time = Long.parseLong(tag(frame, "time"));
          int count = Integer.parseInt(tag(frame, "count")), n = 0;
          for (int i = alarms.size() - 1; i >= 0 && n < count; i--)
          {
            String[] a = alarms.get(i);
            if (!a[1].equals(connected) || Long.parseLong(a[0]) > time) continue;
            sb.append("<alarm><time>").append(utc(Long.parseLong(a[0]))).append("</time><type>motion</type><description>").append(a[2]).append("</description></alarm>");
            n++;
          }
          send(out, sb.append("</alarms></methodresponse>\r\n\r\n").toString());
        }
        else if (method.equals("live") || method.equals("goto"))
        {
          long t = method.equals("live") ? System.currentTimeMillis() : Long.parseLong(tag(frame, "time"));
          byte[] img = ("frame of " + cameraMap().get(connected) + " at " + t).getBytes(StandardCharsets.UTF_8);
          send(out, "ImageResponse\r\nCurrent: " + t + "\r\nContent-length: " + img.length + "\r\n\r\n" + new String(img, StandardCharsets.UTF_8));
        }
        else
        {
          if (method.equals("ptz")) lastPtz.put(connected, tag(frame, "ptzcommand"));
          if (method.equals("preset")) atPreset.put(connected, tag(frame, "presetname"));
          if (method.equals("startrecording")) recording.add(tag(frame, "cameraid"));
          if (method.equals("stoprecording")) recording.remove(tag(frame, "cameraid"));
          send(out, head + "<result>ok</result></methodresponse>\r\n\r\n");
        }
      }
    }
    catch (Exception e)
    {
      // connection ended
    }
    finally
    {
      try { s.close(); } catch (IOException ignored) {}
    }
  }

  private static String readFrame(InputStream in) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int last4 = 0;
    for (int c; (c = in.read()) >= 0; )
    {
      b.write(c);
      last4 = (last4 << 8) | c;
      if (last4 == 0x0d0a0d0a) return b.toString("UTF-8").trim();
    }
    return null;
  }

  private static String tag(String xml, String name)
  {
    Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
    return m.find() ? m.group(1).trim() : "";
  }

  private static void send(OutputStream out, String s) throws IOException
  {
    out.write(s.getBytes(StandardCharsets.UTF_8));
    out.flush();
  }

  private Map<String, String> cameraMap()
  {
    Map<String, String> m = new LinkedHashMap<>();
    for (String c : getCameras().split(";"))
      if (c.contains(":")) m.put(c.substring(0, c.indexOf(':')).trim(), c.substring(c.indexOf(':') + 1).trim());
    return m;
  }

  private static String utc(long t) { return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(Instant.ofEpochMilli(t).atOffset(ZoneOffset.UTC)); }

  static final String MOTION_STARTED = "6EB95DD6-7CCC-4BCE-99F8-AF0D0B582D77";
  static final String KIND_CAMERA = "5135ba21-f1dc-4321-806a-6ce2017343c0";
  private HttpServer http;
  private ServerSocket image;
  private int tokenCount;
  private final List<String[]> events = new CopyOnWriteArrayList<>();
  private final List<String[]> alarms = new CopyOnWriteArrayList<>();
}
