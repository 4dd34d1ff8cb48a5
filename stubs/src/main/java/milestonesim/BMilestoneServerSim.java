// Stand-in for a Milestone VMS server (outside server absent): on loopback, its image server (HTTP status and sessions, XML camera connect/PTZ/presets/alarms/live/playback over TCP) and its central server (XML login, status list, recording commands, event bubbles), answering from its own cameras, presets and recorded alarms.
package milestonesim;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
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

public class BMilestoneServerSim
  extends BComponent
{
  /** The image server's port on loopback (HTTP and XML over TCP); 0 takes a free one. */
  public static final Property port = newProperty(0, 0, null);
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  /** The central server's port on loopback; 0 takes a free one. */
  public static final Property centralPort = newProperty(0, 0, null);
  public int getCentralPort() { return getInt(centralPort); }
  public void setCentralPort(int v) { setInt(centralPort, v, null); }

  public static final Property username = newProperty(0, "admin", null);
  public String getUsername() { return getString(username); }

  public static final Property password = newProperty(0, "admin", null);
  public String getPassword() { return getString(password); }

  /** The cameras, "guid:name" separated by ';'. */
  public static final Property cameras = newProperty(0, "", null);
  public String getCameras() { return getString(cameras); }
  public void setCameras(String v) { setString(cameras, v, null); }

  /** Motion at the camera of the guid: recorded as an alarm and told to the central clients. */
  public static final Action motion = newAction(0, BString.make(""), null);
  public void motion(BString guid) { invoke(motion, guid, null); }

  /** An external event "id:name:status": recorded and told to the central clients. */
  public static final Action externalEvent = newAction(0, BString.make(""), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneServerSim.class);

  public int getLocalPort() { return image == null ? -1 : image.getLocalPort(); }
  public int getLocalCentralPort() { return central == null ? -1 : central.getLocalPort(); }

  /** The presets stored per camera guid (number to name), the last PTZ command and preset per guid, the recording cameras. */
  public final Map<String, Map<Integer, String>> presets = new ConcurrentHashMap<>();
  public final Map<String, String> lastPtz = new ConcurrentHashMap<>();
  public final Map<String, String> atPreset = new ConcurrentHashMap<>();
  public final Set<String> recording = ConcurrentHashMap.newKeySet();
  /** The logged-in central users. */
  public final Set<String> loggedIn = ConcurrentHashMap.newKeySet();

  public void started() throws Exception
  {
    image = new ServerSocket(getPort(), 50, InetAddress.getLoopbackAddress());
    central = new ServerSocket(getCentralPort(), 50, InetAddress.getLoopbackAddress());
    accept(image, false);
    accept(central, true);
  }

  public void stopped() throws Exception
  {
    image.close();
    central.close();
    for (Socket s : centralClients) s.close();
  }

  public void doMotion(BString guid)
  {
    long t = System.currentTimeMillis();
    alarms.add(new String[] { String.valueOf(t), guid.getString(), "motion", "Motion at " + cameraName(guid.getString()) });
    bubble(t, "<classification>CameraElement</classification><guid>" + guid.getString() + "</guid>");
  }

  public void doExternalEvent(BString event)
  {
    String[] e = event.getString().split(":", 3);
    long t = System.currentTimeMillis();
    alarms.add(new String[] { String.valueOf(t), "", "event", event.getString() });
    bubble(t, "<id>" + e[0] + "</id><name>" + e[1] + "</name><status>" + e[2] + "</status>");
  }

////////////////////////////////////////////////////////////////
// Connections
////////////////////////////////////////////////////////////////

  private void accept(ServerSocket ss, boolean isCentral)
  {
    Thread t = new Thread(() -> {
      while (!ss.isClosed())
      {
        try
        {
          Socket s = ss.accept();
          Thread c = new Thread(() -> serve(s, isCentral), "MilestoneServerSim:" + s.getPort());
          c.setDaemon(true);
          c.start();
        }
        catch (IOException e)
        {
          // closed
        }
      }
    }, "MilestoneServerSim:" + ss.getLocalPort());
    t.setDaemon(true);
    t.start();
  }

  private void serve(Socket s, boolean isCentral)
  {
    try
    {
      InputStream in = new BufferedInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      if (isCentral) centralClients.add(s);
      in.mark(4);
      byte[] head = new byte[4];
      int n = in.read(head);
      in.reset();
      if (!isCentral && n == 4 && (new String(head, StandardCharsets.ISO_8859_1).startsWith("GET ") || new String(head, StandardCharsets.ISO_8859_1).equals("POST")))
      {
        http(in, out);
        return;
      }
      String connected = null;
      for (String frame; (frame = readFrame(in)) != null; )
      {
        if (isCentral) centralFrame(frame, out);
        else connected = imageFrame(frame, connected, s);
      }
    }
    catch (Exception e)
    {
      // connection ended
    }
    finally
    {
      centralClients.remove(s);
      try { s.close(); } catch (IOException ignored) {}
    }
  }

  /** A message up to the blank line (CR LF CR LF); null at the end of the stream. */
  private static String readFrame(InputStream in) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c; (c = in.read()) >= 0; )
    {
      b.write(c);
      String s = b.toString("UTF-8");
      if (s.endsWith("\r\n\r\n")) return s.trim();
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
    synchronized (out)
    {
      out.write(s.getBytes(StandardCharsets.UTF_8));
      out.flush();
    }
  }

////////////////////////////////////////////////////////////////
// Image server
////////////////////////////////////////////////////////////////

  private void http(InputStream in, OutputStream out) throws IOException
  {
    // Only the request line and headers are read; a POST body is left unread, unlike a real HTTP
    // server.
    String[] lines = readFrame(in).split("\r\n");
    String path = lines[0].split(" ")[1];
    String auth = "";
    for (String l : lines) if (l.toLowerCase().startsWith("authorization: basic ")) auth = new String(Base64.getDecoder().decode(l.substring(21).trim()), StandardCharsets.UTF_8);
    boolean ok = auth.equals(getUsername() + ":" + getPassword());
    String body;
    if (path.startsWith("/systeminfo.xml"))
    {
      StringBuilder sb = new StringBuilder("<methodresponse><userok>" + (ok ? "yes" : "no") + "</userok><engines><engine><cameras>");
      if (ok)
      {
        int i = 0;
        for (Map.Entry<String, String> c : cameraMap().entrySet())
          sb.append("<camera cameraid=\"").append(i++).append("\"><guid>").append(c.getKey()).append("</guid><name>").append(c.getValue()).append("</name></camera>");
      }
      body = sb.append("</cameras></engine></engines></methodresponse>").toString();
    }
    else if (path.startsWith("/sessionhandler.xml") && ok)
      body = "<methodresponse><result>ok</result>" + (path.contains("command=sessionstart") ? "<sessionid>S" + (++sessions) + "</sessionid>" : "") + "</methodresponse>";
    else
    {
      send(out, "HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
      return;
    }
    byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
    send(out, "HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n" + new String(b, StandardCharsets.UTF_8));
  }

  /** Answers one methodcall of a connection; returns the guid of the camera it is connected to. */
  private String imageFrame(String frame, String connected, Socket s) throws IOException
  {
    OutputStream out = s.getOutputStream();
    String method = tag(frame, "methodname");
    String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodresponse><requestid>" + tag(frame, "requestid") + "</requestid><methodname>" + method + "</methodname>";
    if (method.equals("connect"))
    {
      String guid = tag(frame, "cameraid");
      boolean ok = tag(frame, "username").equals(getUsername()) && tag(frame, "password").equals(getPassword()) && cameraMap().containsKey(guid);
      send(out, head + "<connected>" + (ok ? "yes" : "no") + "</connected></methodresponse>\r\n\r\n");
      return ok ? guid : connected;
    }
    if (method.equals("alarms"))
    {
      long time = Long.parseLong(tag(frame, "time"));
      int count = Integer.parseInt(tag(frame, "count"));
      StringBuilder sb = new StringBuilder(head + "<alarms>");
      List<String[]> list = new ArrayList<>(alarms);
      for (int i = list.size() - 1, n = 0; i >= 0 && n < count; i--)
      {
        String[] a = list.get(i);
        if (Long.parseLong(a[0]) > time) continue;
        sb.append("<alarm><time>").append(utc(Long.parseLong(a[0]))).append("</time><type>").append(a[2]).append("</type><description>").append(a[3]).append("</description></alarm>");
        n++;
      }
      send(out, sb.append("</alarms></methodresponse>\r\n\r\n").toString());
      return connected;
    }
    if (connected == null)
    {
      send(out, head + "<errorreason>You must connect first</errorreason></methodresponse>\r\n\r\n");
      return null;
    }
    switch (method)
    {
      case "ptz": lastPtz.put(connected, tag(frame, "ptzcommand")); break;
      case "setpreset": presets.computeIfAbsent(connected, k -> new ConcurrentHashMap<>()).put(Integer.valueOf(tag(frame, "presetnumber")), tag(frame, "presetname")); break;
      case "preset": atPreset.put(connected, tag(frame, "presetname")); break;
      case "live": live(s, connected); return connected;
      case "goto": frame(out, connected, Long.parseLong(tag(frame, "time"))); return connected;
      default: break;
    }
    send(out, head + "<result>ok</result></methodresponse>\r\n\r\n");
    return connected;
  }

  /** Sends live frames of the camera until the viewer closes the connection. */
  private void live(Socket s, String guid) throws IOException
  {
    OutputStream out = s.getOutputStream();
    send(out, "ImageResponse\r\n<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodresponse><methodname>live</methodname><result>ok</result></methodresponse>\r\n\r\n");
    Thread t = new Thread(() -> {
      try
      {
        while (!s.isClosed())
        {
          frame(out, guid, System.currentTimeMillis());
          Thread.sleep(100);
        }
      }
      catch (Exception e)
      {
        // viewer gone
      }
    }, "MilestoneServerSim.live");
    t.setDaemon(true);
    t.start();
  }

  /** One image of the camera at the time, with its header. */
  private void frame(OutputStream out, String guid, long t) throws IOException
  {
    // The image is a line of text, not JPEG data as a real image server sends.
    byte[] image = ("frame of " + cameraName(guid) + " at " + t).getBytes(StandardCharsets.UTF_8);
    send(out, "ImageResponse\r\nCurrent: " + t + "\r\nNext: " + (t + 100) + "\r\nPrev: " + (t - 100) + "\r\nContent-length: " + image.length + "\r\n\r\n" + new String(image, StandardCharsets.UTF_8));
  }

////////////////////////////////////////////////////////////////
// Central server
////////////////////////////////////////////////////////////////

  private void centralFrame(String frame, OutputStream out) throws IOException
  {
    Matcher m = Pattern.compile("<command token=\"(\\d+)\"").matcher(frame);
    String token = m.find() ? m.group(1) : "";
    String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><reply token=\"" + token + "\">";
    String end = "</reply></milestoneSurveillance>\r\n\r\n";
    switch (token)
    {
      case "":
        send(out, head.replace("token=\"\"", "token=\"0\"") + "<base>XMLSimpleReply</base><object><classification>UserLoginManager</classification><id>" + LOGIN_MANAGER + "</id><status>Enabled</status></object>" + end);
        break;
      case "197001":
        boolean ok = tag(frame, "id").equals(String.valueOf(LOGIN_MANAGER)) && tag(frame, "username").equals(getUsername()) && tag(frame, "password").equals(getPassword());
        if (ok) loggedIn.add(tag(frame, "username"));
        send(out, head + (ok ? "<base>XMLSimpleReply</base><object><classification>User</classification><id>U" + tag(frame, "username") + "</id><status>Enabled</status></object>" : "<base>Error</base>") + end);
        break;
      case "197002":
        send(out, head + "<base>XMLSimpleReply</base><object><classification>StatusList</classification><id>SL-" + tag(frame, "id") + "</id><status>Enabled</status></object>" + end);
        break;
      case "197003":
        send(out, head + "<base>XMLStatus</base><object><classification>StatusList</classification><id>" + tag(frame, "id") + "</id><status>Enabled</status><statuslist><object><classification>EngineElement</classification><aliveinterval>30</aliveinterval></object></statuslist></object>" + end);
        break;
      case "197004":
        if (tag(frame, "commandName").startsWith("Start")) recording.add(tag(frame, "guid"));
        else recording.remove(tag(frame, "guid"));
        break;
      default:
        break;
    }
  }

  private void bubble(long t, String object)
  {
    String msg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><bubble><spawnTime>" + utc(t)
      + "</spawnTime><source><object><classification>EngineElement</classification><object>" + object + "</object></object></source></bubble></milestoneSurveillance>\r\n\r\n";
    for (Socket s : centralClients)
    {
      try { send(s.getOutputStream(), msg); }
      catch (IOException e) { centralClients.remove(s); }
    }
  }

  private Map<String, String> cameraMap()
  {
    Map<String, String> m = new LinkedHashMap<>();
    for (String c : getCameras().split(";"))
      if (c.contains(":")) m.put(c.substring(0, c.indexOf(':')).trim(), c.substring(c.indexOf(':') + 1).trim());
    return m;
  }

  private String cameraName(String guid) { return cameraMap().getOrDefault(guid, guid); }

  private static String utc(long t)
  {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(t));
  }

  private static final int LOGIN_MANAGER = 3;
  private ServerSocket image;
  private ServerSocket central;
  private int sessions;
  private final List<Socket> centralClients = new CopyOnWriteArrayList<>();
  private final List<String[]> alarms = new CopyOnWriteArrayList<>();
}
